/*
 * Class with no members, so it holds no state and registers nothing.
 */
package com.selrorio.block;

public class ModBlocks {
}
