package edu.bu.pas.pokemon.core;

import edu.bu.pas.pokemon.core.callbacks.Callback;
import edu.bu.pas.pokemon.core.callbacks.DoDamageCallback;
import edu.bu.pas.pokemon.core.callbacks.DoNonVolatileStatusCallback;
import edu.bu.pas.pokemon.core.callbacks.DoNothingCallback;
import edu.bu.pas.pokemon.core.callbacks.DoTimedNonVolatileStatusCallback;
import edu.bu.pas.pokemon.core.callbacks.MetronomeCallback;
import edu.bu.pas.pokemon.core.callbacks.MultiCallbackCallback;
import edu.bu.pas.pokemon.core.callbacks.MultiTurnCallback;
import edu.bu.pas.pokemon.core.callbacks.ResetLastDamageDealtCallback;
import edu.bu.pas.pokemon.core.callbacks.SetHeightCallback;
import edu.bu.pas.pokemon.core.callbacks.StochasticIfMoveHitsCallback;
import edu.bu.pas.pokemon.core.callbacks.TwoTurnCallback;
import edu.bu.pas.pokemon.core.enums.Height;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.core.enums.Type;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the species table (read from the class path) and every move, and spawns pokemon from them.
 */
public class CoreRegistry
{
    /**
     * One species a line after a header: dexIdx,name,type1,type2,hp,atk,def,spd,special, with an
     * empty type2 for a single type.
     */
    public static final String  pokemonDataPath             = "edu/bu/pas/pokemon/data/pokemon.csv";

    private List<String[]>      species; // row i holds the species with dex number i+1
    private Map<String, Move>   moves;
    private String              longestPokemonName;

    public CoreRegistry() throws IOException
    {
        this.species = new ArrayList<String[]>();
        this.longestPokemonName = "";

        InputStream stream = CoreRegistry.class.getClassLoader().getResourceAsStream(pokemonDataPath);
        if(stream == null)
        {
            throw new IOException("CoreRegistry: [" + pokemonDataPath + "] is not on the class path");
        }
        try(BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)))
        {
            reader.readLine(); // the header
            for(String line = reader.readLine(); line != null; line = reader.readLine())
            {
                String[] row = line.split(",", -1);
                this.getSpecies().add(row);
                if(row[1].length() > this.getLongestPokemonName().length())
                {
                    this.longestPokemonName = row[1];
                }
            }
        }

        this.moves = new HashMap<String, Move>();
        this.registerMoves();
    }

    private List<String[]> getSpecies()
    {
        return this.species;
    }

    private Map<String, Move> getMoves()
    {
        return this.moves;
    }

    public final int getNumPokemon()
    {
        return this.getSpecies().size();
    }

    public final String getLongestPokemonName()
    {
        return this.longestPokemonName;
    }

    /**
     * A fresh copy on every call, so PP and callback state belong to whoever asked.
     */
    public Move getMove(String name)
    {
        return this.getMoves().get(name).copy();
    }

    public Set<String> getAllMoveNames()
    {
        return new HashSet<String>(this.getMoves().keySet());
    }

    /**
     * ivs (0 to 15) and evs (stat experience, 0 to 65535) are indexed by {@link Stat}; the ACC and
     * EVASIVE entries are not used, as those stats always start at 1.
     */
    public Pokemon spawnPokemon(int dexIdx, int level, int[] ivs, int[] evs, Move[] moves)
    {
        String[] row = this.getSpecies().get(dexIdx - 1);
        int special = Integer.parseInt(row[8]);
        int[] baseStats = new int[]{Integer.parseInt(row[4]), Integer.parseInt(row[5]), Integer.parseInt(row[6]),
                                    Integer.parseInt(row[7]), special, special, 1, 1};

        // first-generation formula, in integers
        int[] initialStats = new int[Stat.values().length];
        for(Stat stat : Stat.values())
        {
            int i = stat.ordinal();
            int value = ((baseStats[i] + ivs[i]) * 2 + (int)Math.ceil(Math.sqrt(evs[i])) / 4) * level / 100;
            switch(stat)
            {
                case HP:
                    initialStats[i] = value + level + 10;
                    break;
                case ACC:
                case EVASIVE:
                    initialStats[i] = baseStats[i];
                    break;
                default:
                    initialStats[i] = value + 5;
                    break;
            }
        }

        return new Pokemon(dexIdx, row[1], level, Type.valueOf(row[2]), row[3].isEmpty() ? null : Type.valueOf(row[3]),
                           baseStats, initialStats, moves);
    }

    public Pokemon spawnPokemon(int dexIdx, int level, int[] ivs, int[] evs)
    {
        return this.spawnPokemon(dexIdx, level, ivs, evs, new Move[0]);
    }

    private void register(Move move)
    {
        this.getMoves().put(move.getName(), move);
    }

    // the accuracy roll, then the callback on a hit
    private static Callback hit(Callback callback)
    {
        return new StochasticIfMoveHitsCallback(Target.OPPONENT, callback);
    }

    // damage to the opponent; last damage dealt is cleared first, so drains and recoil read this hit alone
    private static Callback damage(DoDamageCallback callback)
    {
        return new MultiCallbackCallback(new ResetLastDamageDealtCallback(), callback);
    }

    private static Callback damage()
    {
        return CoreRegistry.damage(new DoDamageCallback(Target.OPPONENT));
    }

    // up into the air on the first turn, then down again and the callback on the second
    private static Callback fly(Callback secondTurnCallback)
    {
        return new TwoTurnCallback(new SetHeightCallback(Target.CASTER, Height.IN_AIR),
                                   new MultiCallbackCallback(new SetHeightCallback(Target.CASTER, Height.NONE), secondTurnCallback));
    }

    /**
     * Stateful callbacks (TwoTurnCallback, MultiTurnCallback, BideCallback) go straight into a
     * move's own callback list, as MultiCallbackCallback.copy() shares its children.
     */
    private void registerMoves()
    {
        // moves of the tests and the test agents
        this.register(new Move("Bap", Type.NORMAL, Move.Category.PHYSICAL, 40, 100, 35, 1, 0)
            .addCallback(hit(damage())));
        this.register(new Move("makeSick", Type.POISON, Move.Category.STATUS, null, null, 35, 1, 0)
            .addCallback(new DoNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.POISON)));
        this.register(new Move("makeReallySick", Type.POISON, Move.Category.STATUS, null, null, 35, 1, 0)
            .addCallback(new DoTimedNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.TOXIC, 1)));
        this.register(new Move("freeze", Type.ICE, Move.Category.STATUS, null, null, 35, 1, 0)
            .addCallback(new DoTimedNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.FREEZE, 7)));
        this.register(new Move("doNothingTwoToFourTimes", Type.NORMAL, Move.Category.STATUS, null, null, 35, 1, 0)
            .addCallback(new MultiTurnCallback(2, 4, new DoNothingCallback())));
        this.register(new Move("doNothingTwoToFourTimesThenDamage", Type.NORMAL, Move.Category.PHYSICAL, 40, null, 35, 1, 0)
            .addCallback(new MultiTurnCallback(2, 4, new DoNothingCallback(), new DoDamageCallback(Target.OPPONENT))));
        this.register(new Move("doDamageTwoToFourTimes", Type.NORMAL, Move.Category.PHYSICAL, 40, null, 35, 1, 0)
            .addCallback(new MultiTurnCallback(2, 4, new DoDamageCallback(Target.OPPONENT))));
        this.register(new Move("flyAndDoNothing", Type.FLYING, Move.Category.STATUS, null, null, 35, 1, 0)
            .addCallback(fly(new DoNothingCallback())));
        this.register(new Move("flyAndDoDamage", Type.FLYING, Move.Category.PHYSICAL, 70, null, 35, 1, 0)
            .addCallback(fly(new DoDamageCallback(Target.OPPONENT))));
        this.register(new Move("Metronome", Type.NORMAL, Move.Category.STATUS, null, null, 10, 1, 0)
            .addCallback(new MetronomeCallback()));
        this.register(new StruggleMove());
    }
}
