/*
 * Four operation constants, including NOTHING, with no fields or methods.
 */
package evberen.spec.prov;

public enum Operation {
	MODIFICATION, ADDITION, SUBTRACTION, NOTHING;

}
