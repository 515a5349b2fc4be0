package edu.bu.pas.pokemon.core.enums;

/**
 * Enum holding the different types of
 * Heights a {@link Pokemon} can have.
 */
public enum Height
{
    UNDERGROUND,
    IN_AIR,
    NONE;

    /**
     * Short labels for display; NONE prints as an empty string, so add a case for any new constant
     * or it prints "".
     */
    public String toString()
    {
        String toReturn = "";

        switch(this)
        {
            case UNDERGROUND:
                // One-letter labels, with NONE printing as an empty string.
                toReturn = "U";
                break;
            case IN_AIR:
                toReturn = "F";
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
