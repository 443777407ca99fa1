/*
 * Empty class with no fields or methods; holds no state.
 */
package com.galravo.mindnode;

public final class MindNodeApp_ComponentTreeDeps {
}
