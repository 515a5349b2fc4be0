/*
 * Lists the stats a Pokemon has, including accuracy and evasion, which
 * StochasticIfMoveHitsCallback reads to compute the hit chance. toString maps each stat to a short
 * label.
 */
package edu.bu.pas.pokemon.core.enums;

/**
 * Enum holding the different types of
 * Stats a {@link Pokemon} can have.
 */
public enum Stat
{
    HP,
    ATK,
    DEF,
    SPD,
    SPATK,
    SPDEF,
    ACC,
    EVASIVE;

    public String toString()
    {
        String toReturn = "";

        switch(this)
        {
            case HP:
                toReturn = "HP";
                break;
            case ATK:
                toReturn = "ATK";
                break;
            case DEF:
                toReturn = "DEF";
                break;
            case SPD:
                // Speed prints as "SP", so the label "SPD" refers to SPDEF below, not to speed.
                toReturn = "SP";
                break;
            case SPATK:
                toReturn = "SPA";
                break;
            case SPDEF:
                // Special defense uses "SPD", which in the enum constants is the name of speed.
                toReturn = "SPD";
                break;
            case ACC:
                toReturn = "ACC";
                break;
            case EVASIVE:
                toReturn = "EVS";
                break;
            default:
                break;
        }

        return toReturn;
    }
}
