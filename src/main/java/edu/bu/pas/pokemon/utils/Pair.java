package edu.bu.pas.pokemon.utils;

import java.util.Objects;

/**
 * An immutable pair of two values. Equality and hashing go over both values, so a pair can key a
 * map (as Type's effectiveness table does).
 */
public class Pair<A, B>
{

    /**
     * Both fields are final, with no setters.
     */
    private final A first;
    private final B second;

    public Pair(A first, B second)
    {
        this.first = first;
        this.second = second;
    }

    public final A getFirst()
    {
        return this.first;
    }

    public final B getSecond()
    {
        return this.second;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        // A Pair of any type arguments matches, and a null argument fails instanceof, so
        // equals(null) is false.
        if(obj instanceof Pair)
        {
            Pair<?, ?> other = (Pair<?, ?>)obj;

            result = Objects.equals(this.getFirst(), other.getFirst()) &&
                     Objects.equals(this.getSecond(), other.getSecond());
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        // This agrees with equals over both values, and Objects.hash accepts null members.
        return Objects.hash(this.getFirst(), this.getSecond());
    }

}
