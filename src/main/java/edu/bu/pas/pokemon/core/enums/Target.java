package edu.bu.pas.pokemon.core.enums;

/**
 * Enum determines who a {@link Callback} will apply
 * to.
 */
public enum Target {
    /**
     * CASTER and OPPONENT pick one side; BOTH's handling is left to getTarget.
     */
    CASTER,
    OPPONENT,
    BOTH
}
