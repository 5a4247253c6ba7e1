// Stand-in for the Configured API's IConfigEntry, which no registry serves: a folder or a value.
package com.mrcrayfish.configured.api;

import java.util.List;

public interface IConfigEntry {
    List<IConfigEntry> getChildren();

    IConfigValue<?> getValue();

    String getEntryName();
}
