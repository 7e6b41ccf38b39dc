/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.talvirio;

public class BijuNarutoIntegrator {
}
