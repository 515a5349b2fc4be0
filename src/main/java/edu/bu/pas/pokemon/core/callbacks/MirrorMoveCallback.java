package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback implementing the behavior of the MirrorMove move: the last move used by the enemy team
 * is applied again on behalf of the caster.
 *
 */
public class MirrorMoveCallback
    extends Callback
{

    public MirrorMoveCallback()
    {
        super(null); // the mirrored move decides its own targets
    }

    @Override
    public void reset()
    {
        // don't need to reset anything at the moment
    }

    @Override
    public void applyEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        Team enemyTeam = battle.getTeam(foeTeamIdx);

        // This needs the enemy team to have a last move recorded.
        Move lastMove = enemyTeam.getLastMove();

        // the callback implemented by the Move that we are now executing is also the outcome of applying
        // whatever move the enemy Pokemon did last
        lastMove.apply(battle, teamIdx, foeTeamIdx);

        return;
    }

    @Override
    public Callback copy()
    {
        return new MirrorMoveCallback();
    }

    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        List<Pair<Double, Battle> > lst = new ArrayList<Pair<Double, Battle> >(1);
        // The mirrored move is not simulated, so the only outcome is the unchanged battle with
        // probability 1.0.
        lst.add(new Pair<Double, Battle>(1.0, battle.copy()));

        return lst;
    }

}
