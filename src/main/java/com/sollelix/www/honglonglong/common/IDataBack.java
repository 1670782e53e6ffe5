/*
 * Callback that hands a single value of type T to its receiver through onTake.
 */
package com.sollelix.www.honglonglong.common;

public interface IDataBack<T> {
    void onTake(T v);
}
