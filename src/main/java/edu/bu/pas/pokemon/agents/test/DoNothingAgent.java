/*
 * Always passes by returning null from getMove. When a replacement Pokemon is needed, it returns
 * the lowest non-fainted index, or null when the whole team has fainted.
 */
package edu.bu.pas.pokemon.agents.test;

import edu.bu.pas.pokemon.core.Agent;
import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;

public class DoNothingAgent
    extends Agent
{
    public DoNothingAgent()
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
    public Move.MoveView getMove(Battle.BattleView battleView) { return null; }
}
