package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.CoreRegistry;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Callback implementing the behavior of the Metronome move: a move is picked uniformly at random
 * from the registry and applied in its place.
 *
 */
public class MetronomeCallback
    extends Callback
{

    public MetronomeCallback()
    {
        super(null); // the chosen move decides its own targets
    }

    @Override
    public void reset()
    {
        // don't need to reset anything at the moment
    }

    // builds a fresh registry and the list of move names that Metronome may pick from
    public Pair<CoreRegistry, List<String> > getChoices()
    {
        // A new registry is built on every call, so each Metronome use pays the full construction
        // cost.
        CoreRegistry registry = null;

        try
        {
            registry = new CoreRegistry();
        } catch(Exception e)
        {
            e.printStackTrace();
            // A failure to build the registry ends the whole process, so null is never used below.
            System.exit(1);
        }

        Set<String> allMovesSet = registry.getAllMoveNames();

        // remove all moves that only the programmers will ever cast
        allMovesSet.remove("Metronome");
        allMovesSet.remove("Struggle");
        allMovesSet.remove("Bap");
        allMovesSet.remove("makeSick");
        allMovesSet.remove("makeReallySick");
        allMovesSet.remove("freeze");
        allMovesSet.remove("doNothingTwoToFourTimes");
        allMovesSet.remove("doNothingTwoToFourTimesThenDamage");
        allMovesSet.remove("doDamageTwoToFourTimes");
        allMovesSet.remove("flyAndDoNothing");
        allMovesSet.remove("flyAndDoDamage");

        // The order of this list follows the set's iteration order, so which move a given random
        // draw picks depends on it.
        List<String> moveLst = new ArrayList<String>(allMovesSet);
        return new Pair<CoreRegistry, List<String> >(registry, moveLst);
    }

    // let's have the implementation of this be public so that other classes can access it if they
    // like; note that this function ends up just being a wrapper around Move::apply, and in fact
    // the only reason that it exists here is for consistency with the rest of the Callback classes
    public void applyEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx, Move move)
    {
        // The chosen move is applied in full; activeMove (Metronome itself) is not passed on.
        move.apply(battle, teamIdx, foeTeamIdx);
    }

    @Override
    public void applyEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        Pair<CoreRegistry, List<String> > registryAndChoices = this.getChoices();
        CoreRegistry registry = registryAndChoices.getFirst();
        List<String> choices = registryAndChoices.getSecond();

        String moveName = choices.get(battle.getRandom().nextInt(choices.size()));
        Move move = registry.getMove(moveName);

        this.applyEffects(battle, activeMove, teamIdx, foeTeamIdx, move);
    }

    @Override
    public Callback copy()
    {
        return new MetronomeCallback();
    }

    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        List<Pair<Double, Battle> > lst = new LinkedList<Pair<Double, Battle> >();

        Pair<CoreRegistry, List<String> > registryAndChoices = this.getChoices();
        CoreRegistry registry = registryAndChoices.getFirst();
        List<String> choices = registryAndChoices.getSecond();

        // Each move's outcomes are scaled by 1/N. With 100 moves, a move whose own outcomes are
        // 0.5/0.5 adds two entries of 0.005 each, so the total still sums to one.
        double prob = 1.0 / choices.size();
        for(String choice : choices)
        {
            Move move = registry.getMove(choice);

            // Every candidate move gets its own battle copy, so the moves never share state.
            List<Pair<Double, Battle> > potentialEffects = move.getPotentialEffects
                (battle.copy(), teamIdx, foeTeamIdx);

            // re-scale probabilities
            for(Pair<Double, Battle> outcome : potentialEffects)
            {
                lst.add(new Pair<Double, Battle>(outcome.getFirst() * prob, outcome.getSecond()));
            }
        }

        return lst;
    }

}
