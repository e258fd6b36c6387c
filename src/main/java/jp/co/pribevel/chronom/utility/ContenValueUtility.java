/*
 * Declares an empty public utility class with no fields or methods.
 */
package jp.co.pribevel.chronom.utility;

public class ContenValueUtility {
}
