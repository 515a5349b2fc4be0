/*
 * Holds one side of a battle: up to MAX_TEAMSIZE pokemon, which of them is active, the last damage
 * taken, the move last used, the team's battle index, and turns remaining for Reflect and Light
 * Screen. TeamView freezes this into read-only PokemonViews and a MoveView. new Team(view)
 * rebuilds a mutable team from it with no agent, and copy() makes a team with copied pokemon that
 * still shares the agent. Move.apply and Move.getPotentialEffects record the caster's last move
 * through setLastMove.
 */
package edu.bu.pas.pokemon.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Team
{

    /**
     * Checked only by the assert in the main constructor, which runs only when assertions are
     * enabled. Also used as the starting capacity of an empty team.
     */
    public static final int MAX_TEAMSIZE = 6;

    public static class TeamView
    {

        private final List<Pokemon.PokemonView> pokemon;
        private final int activePokemonIdx;
        private final int lastDamageTaken;
        private final int battleIdx;
        private final Move.MoveView lastMove;
        private final int numReflectTurnsRemaining;
        private final int numLightScreenTurnsRemaining;

        public TeamView(Team team)
        {
            List<Pokemon.PokemonView> tmpPokemon = new ArrayList<Pokemon.PokemonView>(team.getPokemon().size());
            for(Pokemon p : team.getPokemon())
            {
                // Each PokemonView receives this TeamView before any field below is assigned, so
                // while p.getView runs, this view's fields still hold their defaults (null list,
                // zero indexes, null last move).
                tmpPokemon.add(p.getView(this));
            }

            this.pokemon = Collections.unmodifiableList(tmpPokemon);
            this.activePokemonIdx = team.getActivePokemonIdx();
            this.lastDamageTaken = team.getLastDamageTaken();
            this.battleIdx = team.getBattleIdx();
            // A team with no last move keeps null here rather than a MoveView.
            this.lastMove = team.getLastMove() == null ? null : team.getLastMove().getView();
            this.numReflectTurnsRemaining = team.getNumReflectTurnsRemaining();
            this.numLightScreenTurnsRemaining = team.getNumLightScreenTurnsRemaining();
        }

        private final List<Pokemon.PokemonView> getPokemonViews()
        {
            return this.pokemon;
        }

        public final int getActivePokemonIdx()
        {
            return this.activePokemonIdx;
        }

        public final int size()
        {
            return this.getPokemonViews().size();
        }

        public final int getLastDamageTaken()
        {
            return this.lastDamageTaken;
        }
        
        /**
         * List.get throws IndexOutOfBoundsException if the active index is -1, as it is for a team
         * built from an agent alone.
         */
        public final Pokemon.PokemonView getActivePokemonView()
        {
            return this.getPokemonViews().get(this.getActivePokemonIdx());
        }

        public final Pokemon.PokemonView getPokemonView(int idx)
        {
            return this.getPokemonViews().get(idx);
        }

        public final int getBattleIdx()
        {
            return this.battleIdx;
        }

        public final Move.MoveView getLastMoveView()
        {
            return this.lastMove;
        }

        public final int getNumLightScreenTurnsRemaining()
        {
            return this.numLightScreenTurnsRemaining;
        }

        public final int getNumReflectTurnsRemaining()
        {
            return this.numReflectTurnsRemaining;
        }

    }

    /**
     * Kept as the list passed in and returned live by getPokemon(), so changes made through either
     * reference are shared.
     */
    private List<Pokemon> pokemon;
    private int           activePokemonIdx;
    private int           lastDamageTaken;
    /**
     * Null for a team rebuilt from a TeamView.
     */
    private Agent         agent;
    private int           battleIdx;
    private Move          lastMove;
    private int           numReflectTurnsRemaining;
    private int           numLightScreenTurnsRemaining;

    public Team(
        List<Pokemon>       contigPokemon,
        int                 activePokemonIdx,
        int                 lastDamageTaken,
        Agent               agent,
        int                 battleIdx,
        Move                lastMove,
        int                 numReflectTurnsRemaining,
        int                 numLightScreenTurnsRemaining
    )
    {
        assert(contigPokemon.size() <= MAX_TEAMSIZE);
        this.pokemon = contigPokemon;
        this.activePokemonIdx = activePokemonIdx;
        this.lastDamageTaken = lastDamageTaken;
        this.agent = agent;
        this.battleIdx = battleIdx;
        this.lastMove = lastMove;
        this.numReflectTurnsRemaining = numReflectTurnsRemaining;
        this.numLightScreenTurnsRemaining = numLightScreenTurnsRemaining;
    }

    public Team(
        Agent               agent
    )
    {
        // Starts with no pokemon; -1 is used for both the active index and the battle index until
        // switchActivePokemonTo and setBattleIdx set them.
        this(new ArrayList<Pokemon>(MAX_TEAMSIZE), // make a place to hold up to six pokemon... then empty!
             -1,
             0,
             agent,
             -1,
             null,
             0,
             0);
    }

    public Team(
        Pokemon[]  contigPokemon,
        Agent      agent
    )
    {
        // Copied into a new ArrayList because Arrays.asList is fixed-size and backed by the array.
        // The first pokemon starts active.
        this(new ArrayList<>(Arrays.asList(contigPokemon)),
             0,
             0,
             agent,
             -1,
             null,
             0,
             0);
    }

    public Team(TeamView view)
    {
        // The pokemon list is filled after this() because the constructor call must come first.
        // The last move is rebuilt with new Move(view), which shares that MoveView's unmodifiable
        // callback list.
        this(new ArrayList<Pokemon>(view.size()),
             view.getActivePokemonIdx(),
             view.getLastDamageTaken(),
             null, // a team rebuilt from a view has no agent
             view.getBattleIdx(),
             view.getLastMoveView() == null ? null : new Move(view.getLastMoveView()),
             view.getNumReflectTurnsRemaining(),
             view.getNumLightScreenTurnsRemaining());
        for(int i = 0; i < view.size(); ++i)
        {
            // Pokemon are rebuilt in index order, so the restored active index still points at the
            // same pokemon.
            this.getPokemon().add(Pokemon.fromView(view.getPokemonView(i)));
        }
    }

    public final List<Pokemon> getPokemon()
    {
        return this.pokemon;
    }

    public final int getActivePokemonIdx()
    {
        return this.activePokemonIdx;
    }

    public final int getLastDamageTaken()
    {
        return this.lastDamageTaken;
    }

    /**
     * No bounds check; a bad index only fails later, in getActivePokemon.
     */
    public void switchActivePokemonTo(int idx)
    {
        this.activePokemonIdx = idx;
    }

    public final Pokemon getActivePokemon()
    {
        return this.getPokemon().get(this.activePokemonIdx);
    }

    public final Agent getAgent()
    {
        return this.agent;
    }

    public final int getBattleIdx()
    {
        return this.battleIdx;
    }

    public final Move getLastMove()
    {
        return this.lastMove;
    }

    public final int getNumReflectTurnsRemaining()
    {
        return this.numReflectTurnsRemaining;
    }

    public final int getNumLightScreenTurnsRemaining()
    {
        return this.numLightScreenTurnsRemaining;
    }

    public void setBattleIdx(int idx)
    {
        this.battleIdx = idx;
    }

    public void setLastMove(Move lastMove)
    {
        this.lastMove = lastMove;
    }

    public void setNumReflectTurnsRemaining(int numTurns)
    {
        this.numReflectTurnsRemaining = numTurns;
    }

    public void setNumLightScreenTurnsRemaining(int numTurns)
    {
        this.numLightScreenTurnsRemaining = numTurns;
    }

    /**
     * Null slots are skipped, so [alive, fainted, null] counts 1.
     */
    public final int getNumAlivePokemon()
    {
        int stillAlive = 0;
        for(Pokemon p : this.getPokemon())
        {
            if(p != null && !p.hasFainted())
            {
                ++stillAlive;
            }
        }
        return stillAlive;
    }

    public void setLastDamageTaken(int ld)
    {
        this.lastDamageTaken = ld;
    }

    public TeamView getView()
    {
        return new TeamView(this);
    }

    /**
     * Each pokemon is copied with Pokemon.copyOf and the last move with Move.copy, while the agent
     * object stays shared with this team.
     */
    public Team copy()
    {
        List<Pokemon> pkm = new ArrayList<Pokemon>(this.getPokemon().size());
        for(Pokemon p : this.getPokemon())
        {
            pkm.add(Pokemon.copyOf(p));
        }
        return new Team(
            pkm,
            this.getActivePokemonIdx(),
            this.getLastDamageTaken(),
            this.getAgent(),
            this.getBattleIdx(),
            this.getLastMove() == null ? null : this.getLastMove().copy(),
            this.getNumReflectTurnsRemaining(),
            this.getNumLightScreenTurnsRemaining()
        );
    }

    /**
     * Compares the pokemon lists element by element, plus the active index, last damage and battle
     * index. Agent, last move and Reflect/Light Screen turns are ignored, so two teams that differ
     * only in those count as equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if(obj instanceof Team)
        {
            Team other = (Team)obj;

            boolean pokemonAreTheSame      = this.getPokemon().equals(other.getPokemon());
            boolean activePokemonAreTheSame= this.getActivePokemonIdx() == other.getActivePokemonIdx();
            boolean lastDamageAreTheSame   = this.getLastDamageTaken() == other.getLastDamageTaken();
            boolean battleIdxAreTheSame    = this.getBattleIdx() == other.getBattleIdx();

            result = pokemonAreTheSame &&
                     activePokemonAreTheSame &&
                     lastDamageAreTheSame &&
                     battleIdxAreTheSame;
        }

        return result;
    }
}
