// Stand-in for the Configured API's ActionResult, which no registry serves.
package com.mrcrayfish.configured.api;

public record ActionResult(boolean asBoolean) {
    public static ActionResult success() {
        return new ActionResult(true);
    }
}
