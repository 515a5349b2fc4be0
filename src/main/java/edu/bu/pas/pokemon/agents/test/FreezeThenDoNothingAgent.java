/*
 * Plays "freeze" once and then passes on every later turn. The move is looked up once in the
 * constructor. numCalls counts getMove calls, starting from -1. For replacements, it returns the
 * first non-fainted index.
 */
package edu.bu.pas.pokemon.agents.test;

import edu.bu.pas.pokemon.core.Agent;
import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.CoreRegistry;
import edu.bu.pas.pokemon.core.Move;

public class FreezeThenDoNothingAgent
    extends Agent
{
    private Move freezeMove;
    private int numCalls;

    public FreezeThenDoNothingAgent()
    {
        super();
        CoreRegistry coreRegistry = null;
        try
        {
            coreRegistry = new CoreRegistry();
        } catch(Exception e)
        {
            e.printStackTrace();
        }
        this.freezeMove = coreRegistry.getMove("freeze");
        // Starting at -1 means the first increment gives 0, so only the first getMove call matches
        // the freeze case.
        this.numCalls = -1;
    }

    @Override
    public Integer chooseNextPokemon(Battle.BattleView battleView)
    {
        for(int i = 0; i < this.getMyTeamView(battleView).size(); ++i)
        {
            if(!this.getMyTeamView(battleView).getPokemonView(i).hasFainted())
            {
                return i;
            }
        }
        return null;
    }

    @Override
    public Move.MoveView getMove(Battle.BattleView battleView)
    {
        ++this.numCalls;
        // Calls 2, 3 and so on raise numCalls to 1, 2 and beyond, so they fall through to null.
        if(this.numCalls == 0) { return this.freezeMove.getView(); }
        return null;
    }
}
