// Stand-in for the Configured API's IConfigValue, which no registry serves.
package com.mrcrayfish.configured.api;

public interface IConfigValue<T> {
    T get();

    T getDefault();

    void set(T value);

    boolean isValid(T value);
}
