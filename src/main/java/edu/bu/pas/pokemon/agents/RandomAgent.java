/*
 * Picks moves uniformly at random for its own active Pokemon. It draws from battleView.getRandom()
 * instead of its own generator. When a replacement Pokemon is needed, it returns the lowest index
 * that has not fainted, or null if all have fainted.
 */
package edu.bu.pas.pokemon.agents;

import edu.bu.pas.pokemon.core.Agent;
import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.StruggleMove;

import java.util.ArrayList;
import java.util.List;

public class RandomAgent
    extends Agent
{

    public RandomAgent()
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
        Pokemon.PokemonView activePokemon = battleView.getTeamView(this.getMyTeamIdx()).getActivePokemonView();
        // Empty move slots and moves with no PP are skipped. For example, slots [A pp5, null, B
        // pp0, C pp2] leave [A, C], and nextInt(2) picks between them.
        List<Move.MoveView> moves = new ArrayList<Move.MoveView>(activePokemon.getMoveViews().length);
        for(Move.MoveView move : activePokemon.getMoveViews())
        {
            if(move != null && move.getPP() > 0)
            {
                moves.add(move);
            }
        }
        // When no move is usable, a fresh StruggleMove view is returned.
        if(moves.size() == 0) { return new StruggleMove().getView(); }
        return moves.get(battleView.getRandom().nextInt(moves.size()));
    }

}
