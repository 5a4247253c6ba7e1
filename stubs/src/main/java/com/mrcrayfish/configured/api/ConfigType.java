// Stand-in for the Configured API's ConfigType, which no registry serves.
package com.mrcrayfish.configured.api;

public enum ConfigType {
    CLIENT,
    UNIVERSAL
}
