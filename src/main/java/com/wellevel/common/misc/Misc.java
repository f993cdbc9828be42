/*
 * Empty class with no members.
 */
package com.wellevel.common.misc;

public class Misc {

}
