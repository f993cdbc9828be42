/*
 * Empty marker interface; ChatListener.getClient returns this type.
 */
package com.wellevel.pool.math;

public interface ClientListener{
}
