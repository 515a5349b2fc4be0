package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.BattleTests;
import edu.bu.pas.pokemon.core.CoreRegistry;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.core.enums.Flag;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.core.enums.Type;
import edu.bu.pas.pokemon.utils.Pair;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The lookahead of the callbacks that wrap another or keep a state: its outcomes are those that
 * applying the move can give, and the callbacks themselves are left as they were.
 */
public class LookaheadTests
{

    private CoreRegistry registry;

    @Before
    public void setup() throws IOException
    {
        this.registry = new CoreRegistry();
    }

    // Charmander against Pikachu, both at level 81
    private Battle battle()
    {
        Team team1 = new Team(new Pokemon[]{this.registry.spawnPokemon(4, 81, BattleTests.IVS, BattleTests.EVS)}, null);
        Team team2 = new Team(new Pokemon[]{this.registry.spawnPokemon(25, 81, BattleTests.IVS, BattleTests.EVS)}, null);
        // The seed keeps the damage rolls and turn counts the same on every run.
        return new Battle(team1, team2, new Random(3));
    }

    @Test
    public void testAnEffectThatASubstituteBlocksKeepsItsOutcomes()
    {
        // Confuse Ray confuses for 2 to 5 turns, each count a quarter
        Battle battle = this.battle();
        Set<Integer> counters = new HashSet<Integer>();
        // There should be four outcomes, one per confusion count, and each must weigh 0.25.
        for(Pair<Double, Battle> outcome : this.registry.getMove("Confuse Ray").getPotentialEffects(battle, 0, 1))
        {
            Assert.assertEquals(0.25, outcome.getFirst(), 1e-9);
            counters.add(outcome.getSecond().getTeam2().getActivePokemon().getFlagCounter(Flag.CONFUSED));
        }
        Assert.assertEquals(Set.of(2, 3, 4, 5), counters);

        // behind a substitute, the one outcome is the unchanged battle
        battle.getTeam2().getActivePokemon().setSubstitute(new Pokemon.Substitute(10));
        // The substitute turns every outcome into one unchanged battle, not four copies.
        List<Pair<Double, Battle>> outcomes = this.registry.getMove("Confuse Ray").getPotentialEffects(battle, 0, 1);
        Assert.assertEquals(1, outcomes.size());
        Assert.assertFalse(outcomes.get(0).getSecond().getTeam2().getActivePokemon().getFlag(Flag.CONFUSED));
    }

    @Test
    public void testBideLookaheadChargesItsOutcomeAndNotTheBattle()
    {
        Battle battle = this.battle();
        Move bide = this.registry.getMove("Bide");
        Pokemon target = battle.getTeam2().getActivePokemon();
        // This first apply locks the caster into Bide, which counts as its first turn.
        bide.apply(battle, 0, 1);
        // Bide reads the target's last damage dealt as the damage it has taken.
        target.setLastDamageDealt(30);

        // the second turn, looked ahead: the outcome's locked Bide has stored the 30
        List<Pair<Double, Battle>> outcomes = bide.getPotentialEffects(battle, 0, 1);
        // The outcome holds its own copy of the BideCallback, and it has advanced to 2 turns
        // waited.
        BideCallback charge = (BideCallback)outcomes.get(0).getSecond().getTeam1().getActivePokemon().getActiveMove().getCallbacks().get(0);
        Assert.assertEquals(2, charge.getNumTurnsWaited());
        Assert.assertEquals(30, charge.getNumDamageTaken());

        // and the battle's own Bide still stores on its second turn, then strikes back with 2 * 30
        bide.apply(battle, 0, 1);
        Assert.assertEquals(target.getInitialStat(Stat.HP), target.getCurrentStat(Stat.HP));
        // This third apply releases 2 * 30 = 60.
        bide.apply(battle, 0, 1);
        Assert.assertEquals(target.getInitialStat(Stat.HP) - 60, target.getCurrentStat(Stat.HP));
    }

    @Test
    public void testAOneTurnSequenceEndsInTheLookahead()
    {
        // one or two turns of nothing, then 40 damage
        Battle battle = this.battle();
        Move move = new Move("Wait", Type.NORMAL, Move.Category.PHYSICAL, 40, null, 35, 1, 0)
            .addCallback(new MultiTurnCallback(1, 2, new DoNothingCallback(), new DoFixedDamageCallback(Target.OPPONENT, 40)));
        List<Pair<Double, Battle>> outcomes = move.getPotentialEffects(battle, 0, 1);
        // One outcome per wait length, with the one-turn case first.
        Assert.assertEquals(2, outcomes.size());

        // after one turn, the damage is dealt and the pokemon is free
        Pokemon caster = outcomes.get(0).getSecond().getTeam1().getActivePokemon();
        Pokemon target = outcomes.get(0).getSecond().getTeam2().getActivePokemon();
        Assert.assertNull(caster.getActiveMove());
        Assert.assertEquals(target.getInitialStat(Stat.HP) - 40, target.getCurrentStat(Stat.HP));

        // with a second turn to come, it is not
        Assert.assertNotNull(outcomes.get(1).getSecond().getTeam1().getActivePokemon().getActiveMove());
        target = outcomes.get(1).getSecond().getTeam2().getActivePokemon();
        Assert.assertEquals(target.getInitialStat(Stat.HP), target.getCurrentStat(Stat.HP));
    }

    @Test
    public void testCopiedTypesShowInTheLookahead()
    {
        Battle battle = this.battle();
        Pokemon caster = battle.getTeam1().getActivePokemon();
        // The caster takes the target's types; Pikachu is Electric, so only the outcome's
        // Charmander changes from Fire.
        Battle outcome = new CopyTypesCallback().getPotentialEffects(battle, this.registry.getMove("Bap"), 0, 1).get(0).getSecond();

        Assert.assertEquals(Type.ELECTRIC, outcome.getTeam1().getActivePokemon().getCurrentType1());
        Assert.assertEquals(Type.FIRE, caster.getCurrentType1());
    }
}
