/*
 * A child node with a single children list plus styled, editable text.
 */
package com.galravo.mindnode.mapper.core.model.nodes

interface BaseTextNode : MapChildrenNode, MapStyledTextNode
