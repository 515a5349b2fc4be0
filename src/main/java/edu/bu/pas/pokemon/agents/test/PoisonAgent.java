/*
 * Opens with "makeSick" on its first move and plays "Bap" on every later move, using moves fetched
 * once from a CoreRegistry in the constructor. numCalls starts at -1, so the first getMove call
 * sees 0. Each call prints how many outcomes getPotentialEffects reports for the chosen move
 * against the opponent. For replacements, it returns the first non-fainted index.
 */
package edu.bu.pas.pokemon.agents.test;

import edu.bu.pas.pokemon.core.Agent;
import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.CoreRegistry;
import edu.bu.pas.pokemon.core.Move;

public class PoisonAgent
    extends Agent
{
    private Move bapMove;
    private Move poisonMove;
    private int numCalls;

    public PoisonAgent()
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
        this.bapMove = coreRegistry.getMove("Bap");
        this.poisonMove = coreRegistry.getMove("makeSick");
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
        this.numCalls += 1;
        Move.MoveView moveView = null;
        // Only call 0 gets the poison move; calls 1, 2 and so on get Bap.
        if(this.numCalls == 0) { moveView = this.poisonMove.getView(); }
        else { moveView = this.bapMove.getView(); }
        // The opponent index is (own + 1) % 2, so team 0 targets team 1 and team 1 targets team 0.
        System.out.println(
            "[DEBUG] PoisonAgent.getMove: have ["
            + moveView.getPotentialEffects(
                battleView,
                this.getMyTeamIdx(),
                (this.getMyTeamIdx() + 1) % 2
            ).size()
            + "] outcomes!"
        );
        return moveView;
    }
}
