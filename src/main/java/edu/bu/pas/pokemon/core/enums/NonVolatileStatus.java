/*
 * Lists the non-volatile statuses, with NONE for a Pokemon that has no status. toString gives a
 * short three-letter label for each status and an empty string for NONE.
 * StochasticIfMoveHitsCallback checks a target's status against a set of these values, and its
 * default set is all of them.
 */
package edu.bu.pas.pokemon.core.enums;

/**
 *
 * Enum holding the different types of
 * NonVolatileStatuses a {@link Pokemon} can have.
 */
public enum NonVolatileStatus
{
    PARALYSIS,
    POISON,
    TOXIC,
    BURN,
    FREEZE,
    SLEEP,
    /**
     * Because NONE is part of values(), a target with no status meets any default status
     * requirement.
     */
    NONE;

    public String toString()
    {
        String toReturn = "";

        switch(this)
        {
            case PARALYSIS:
                toReturn = "PAR";
                break;
            case POISON:
                toReturn = "PSN";
                break;
            case TOXIC:
                toReturn = "TOX";
                break;
            case BURN:
                toReturn = "BRN";
                break;
            case FREEZE:
                toReturn = "FRZ";
                break;
            case SLEEP:
                toReturn = "SLP";
                break;
            case NONE:
                toReturn = "";
                break;
            default:
                break;
        }

        return toReturn;
    }
}
