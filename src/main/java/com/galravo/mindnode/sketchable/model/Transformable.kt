/*
 * Joins Movable, Resizable, Rotatable; Rotatable alone already includes both others.
 */
package com.galravo.mindnode.sketchable.model

interface Transformable : Movable, Resizable, Rotatable
