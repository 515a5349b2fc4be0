/*
 * Always plays "Bap", no matter the battle state. It builds a new CoreRegistry on every getMove
 * call to look the move up. When a replacement Pokemon is needed, it returns the index of the
 * first team member that has not fainted, or null if none is left.
 */
package edu.bu.pas.pokemon.agents.test;

import edu.bu.pas.pokemon.core.Agent;
import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.CoreRegistry;
import edu.bu.pas.pokemon.core.Move;

public class BapAgent
    extends Agent
{
    public BapAgent()
    {
        super();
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
        CoreRegistry coreRegistry = null;
        try
        {
            coreRegistry = new CoreRegistry();
        } catch(Exception e)
        {
            e.printStackTrace();
        }
        return coreRegistry.getMove("Bap").getView();
    }
}
