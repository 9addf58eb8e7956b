/*
 * Marker interface with no members for implementers to provide.
 */
package dortanex.tech.core;

public interface MediationConfig {
}
