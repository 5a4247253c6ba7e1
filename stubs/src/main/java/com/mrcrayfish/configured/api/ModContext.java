// Stand-in for the Configured API's ModContext, which no registry serves.
package com.mrcrayfish.configured.api;

public record ModContext(String modId) {
}
