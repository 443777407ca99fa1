/*
 * Adds no members to BaseMapNode. Other node interfaces extend it as a type.
 */
package com.galravo.mindnode.mapper.core.model.nodes

interface BaseCentralNode : BaseMapNode
