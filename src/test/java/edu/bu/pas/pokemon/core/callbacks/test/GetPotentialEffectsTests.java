package edu.bu.pas.pokemon.core.callbacks.test;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.CoreRegistry;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.core.callbacks.Callback;
import edu.bu.pas.pokemon.core.callbacks.DoDamageCallback;
import edu.bu.pas.pokemon.core.callbacks.DoFixedDamageCallback;
import edu.bu.pas.pokemon.core.callbacks.DoNothingCallback;
import edu.bu.pas.pokemon.core.callbacks.DoOneOfNonVolatileStatusCallback;
import edu.bu.pas.pokemon.core.callbacks.MultiCallbackCallback;
import edu.bu.pas.pokemon.core.callbacks.RepeatedWithinThisTurnCallback;
import edu.bu.pas.pokemon.core.callbacks.SetFlagCallback;
import edu.bu.pas.pokemon.core.callbacks.StochasticCallback;
import edu.bu.pas.pokemon.core.callbacks.StochasticIfMoveHitsCallback;
import edu.bu.pas.pokemon.core.enums.Flag;
import edu.bu.pas.pokemon.core.enums.Height;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.io.IOException;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class GetPotentialEffectsTests
{

    public static boolean contentsEqual(Battle b1, Battle b2)
    {
        // Two battles count as equal in content when both teams are equal and the turn number
        // matches. Object identity is not compared, so distinct copies can still pass.
        return b1.getTeam1().equals(b2.getTeam1()) && b1.getTeam2().equals(b2.getTeam2()) && b1.getTurnNumber() == b2.getTurnNumber();
    }

    /**
     * Builds a fresh registry and a one-against-two battle. All Pokemon share the same per-stat
     * arrays and level, so damage rolls are the same in every test. If an IOException is thrown,
     * the stack trace is printed and the pair is returned with null in place of whatever was not
     * yet built.
     */
    public Pair<Battle, CoreRegistry> setup(int level)
    {
        Battle battle = null;
        CoreRegistry reg = null;
        try
        {
            reg = new CoreRegistry();
            Team team1 = new Team(
                new Pokemon[] {
                reg.spawnPokemon(4, level, new int[]{7, 8, 13, 5, 9, 9, 1, 1}, new int[]{22850, 23140, 17280, 24795, 19625, 19625, 1, 1})
                }, null);
            Team team2 = new Team(
                new Pokemon[] {
                reg.spawnPokemon(25, level, new int[]{7, 8, 13, 5, 9, 9, 1, 1}, new int[]{22850, 23140, 17280, 24795, 19625, 19625, 1, 1}),
                reg.spawnPokemon(10, level, new int[]{7, 8, 13, 5, 9, 9, 1, 1}, new int[]{22850, 23140, 17280, 24795, 19625, 19625, 1, 1})
                }, null);
            battle = new Battle(team1, team2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new Pair<Battle, CoreRegistry>(battle, reg);
    }

	@Test
	public void testDoNothingCallback() {
        // Each test calls setup again so that no state carries over from a previous check.
        Pair<Battle, CoreRegistry> S = setup(81);
        Battle b = S.getFirst();
        CoreRegistry reg = S.getSecond();

        DoNothingCallback doNothingCallback = new DoNothingCallback();
        // The last two arguments are passed as 0 and 1 in every call in this file. The assertions
        // read team1 as the attacker and team2 as the target.
        List<Pair<Double, Battle>> potentialEffects = doNothingCallback.getPotentialEffects(b, reg.getMove("Bap"), 0 , 1);

        // Test that one outcome was generated
        Assert.assertEquals((long)1, potentialEffects.size());

        // Test that the outcome has a full 100% chance of occurring
        Assert.assertEquals(1.0, potentialEffects.get(0).getFirst(), 0.);

        // Test that the battle is not the same object as the old battle
        Assert.assertNotEquals(b, potentialEffects.get(0).getSecond());

        // Test that the battle is the same as the old battle
        Assert.assertTrue(contentsEqual(b, potentialEffects.get(0).getSecond()));
	}

    @Test
    public void testDoFixedDamageCallback() {
        Pair<Battle, CoreRegistry> S = setup(81);
        Battle b = S.getFirst();
        CoreRegistry reg = S.getSecond();

        DoFixedDamageCallback dfdcallback = new DoFixedDamageCallback(Target.OPPONENT, 40);
        List<Pair<Double, Battle>> potentialEffects = dfdcallback.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);

        // Test that one outcome was generated
        Assert.assertEquals((long)1, potentialEffects.size());

        // Test that the outcome has a full 100% chance of occurring
        Assert.assertEquals(1.0, potentialEffects.get(0).getFirst(), 0.);

        // Test that the battle is not the same object as the old battle
        Assert.assertNotEquals(b, potentialEffects.get(0).getSecond());

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        // Test that the new battle has 40 damage dealt
        Assert.assertEquals((long)40, potentialEffects.get(0).getSecond().getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the new battle has 40 damage taken
        Assert.assertEquals((long)40, b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - potentialEffects.get(0).getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
    }

    @Test
    public void testDoDamageCallback() {
        Pair<Battle, CoreRegistry> S = setup(81);
        Battle b = S.getFirst();
        CoreRegistry reg = S.getSecond();

        DoDamageCallback ddcallback = new DoDamageCallback(Target.OPPONENT);
        List<Pair<Double, Battle>> potentialEffects = ddcallback.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);

        // .size() == (num rolls, 1) => 78
        Assert.assertEquals((long)78, potentialEffects.size());

        // Test that the sum of the probabilities of all the outcomes is 1
        double total = 0.0;
        for (Pair<Double, Battle> de: potentialEffects)
        {
            Assert.assertTrue(0.0 <= de.getFirst() && de.getFirst() <= 1.0);
            total += de.getFirst();
        }
        // The probabilities are doubles, so the sum is compared within 1e-12 rather than exactly.
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        // The damage the attacker records must equal the HP the target lost in that same outcome.
        for (Pair<Double, Battle> de: potentialEffects)
        {
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(de.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                                b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - de.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }
    }

    @Test
    public void testStochasticCallback() {
        // The following could really use better variable names, but ehh
        Pair<Battle, CoreRegistry> S = setup(81);
        Battle b = S.getFirst();
        CoreRegistry reg = S.getSecond();
        DoNothingCallback doNothingCallback = new DoNothingCallback();
        StochasticCallback dnscallback = new StochasticCallback(doNothingCallback, .5);

        List<Pair<Double, Battle>> potentialEffects = dnscallback.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);

        // Test that two outcomes were generated
        Assert.assertEquals((long)2, potentialEffects.size());

        // Test that the outcome has a 50% chance of occurring
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertEquals(.5, dnsoutcome.getFirst(), 1e-12);
            // Test that the battle is not the same object as the old battle
            Assert.assertNotEquals(b, dnsoutcome.getSecond());
            // Test that the battle is the same as the old battle
            Assert.assertTrue(contentsEqual(b, dnsoutcome.getSecond()));
        }

        //Test that it works with another value
        S = setup(81);
        b = S.getFirst();
        reg = S.getSecond();
        doNothingCallback = new DoNothingCallback();
        dnscallback = new StochasticCallback(doNothingCallback, .4);
        // The outcome where the callback runs comes first (0.4), followed by the outcome where it
        // is skipped (0.6).
        double[] dnsProbabilities = {.4, .6};
        potentialEffects = dnscallback.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);

        // Test that two outcomes were generated
        Assert.assertEquals((long)2, potentialEffects.size());

        // Test that the outcomes have the expected probabilities
        int i = 0;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertEquals(dnsProbabilities[i], dnsoutcome.getFirst(), 1e-12);
            // Test that the battle is not the same object as the old battle
            Assert.assertNotEquals(b, dnsoutcome.getSecond());
            // Test that the battle is the same as the old battle
            Assert.assertTrue(contentsEqual(b, dnsoutcome.getSecond()));
            i++;
        }

        // Test that it works with another callback
        S = setup(81);
        b = S.getFirst();
        reg = S.getSecond();
        DoDamageCallback ddcallback = new DoDamageCallback(Target.OPPONENT);
        StochasticCallback dnscallback2 = new StochasticCallback(ddcallback, .4);
        dnsProbabilities = new double[] {.4, .6};
        potentialEffects = dnscallback2.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);

        // Test that 79 outcomes were generated
        Assert.assertEquals((long)79, potentialEffects.size());

        // Test that the sum of the probabilities of all the outcomes is 1
        double total = 0.0;
        for (Pair<Double, Battle> de: potentialEffects)
        {
            Assert.assertTrue(0.0 <= de.getFirst() && de.getFirst() <= 1.0);
            total += de.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> de: potentialEffects)
        {
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(de.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - de.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }
    }

    @Test
    public void testStochasticIfMoveHitsCallback() {
        // The following could really use better variable names, but ehh
        Pair<Battle, CoreRegistry> S = setup(81);
        Battle b = S.getFirst();
        CoreRegistry reg = S.getSecond();
        DoNothingCallback doNothingCallback = new DoNothingCallback();
        // With no second callback given, the miss branch behaves like doing nothing, so both
        // outcomes keep the battle contents unchanged.
        StochasticIfMoveHitsCallback sfmhcallback = new StochasticIfMoveHitsCallback(Target.OPPONENT, doNothingCallback);

        List<Pair<Double, Battle>> potentialEffects = sfmhcallback.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);

        // Test that two outcomes were generated
        Assert.assertEquals((long)2, potentialEffects.size());

        // Test that the sum of the probabilities of all the outcomes is 1
        double total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            // Test that the battle is not the same object as the old battle
            Assert.assertNotEquals(b, dnsoutcome.getSecond());
            // Test that the battle is the same as the old battle
            Assert.assertTrue(contentsEqual(b, dnsoutcome.getSecond()));
        }

        //Test that it works with another value
        S = setup(81);
        b = S.getFirst();
        reg = S.getSecond();
        doNothingCallback = new DoNothingCallback();
        sfmhcallback = new StochasticIfMoveHitsCallback(Target.OPPONENT, doNothingCallback);

        potentialEffects = sfmhcallback.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);

        // Test that two outcomes were generated
        Assert.assertEquals((long)2, potentialEffects.size());

        // Test that the sum of the probabilities of all the outcomes is 1
        total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            // Test that the battle is not the same object as the old battle
            Assert.assertNotEquals(b, dnsoutcome.getSecond());
            // Test that the battle is the same as the old battle
            Assert.assertTrue(contentsEqual(b, dnsoutcome.getSecond()));
        }

        // Test that it works with another callback
        S = setup(81);
        b = S.getFirst();
        reg = S.getSecond();
        DoDamageCallback ddcallback = new DoDamageCallback(Target.OPPONENT);
        StochasticIfMoveHitsCallback dnscallback2 = new StochasticIfMoveHitsCallback(Target.OPPONENT, ddcallback);
        potentialEffects = dnscallback2.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);
        double[] dnsProbabilities = {.4, .6};

        // Test that there are 79 outcomes generated
        Assert.assertEquals((long)79, potentialEffects.size());

        total = 0.;
        int i = 0;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

        // Test that it works with another callback
        S = setup(81);
        b = S.getFirst();
        reg = S.getSecond();
        DoNothingCallback donothingcallback = new DoNothingCallback();
        ddcallback = new DoDamageCallback(Target.OPPONENT);
        // The third argument is the callback used when the move misses.
        sfmhcallback = new StochasticIfMoveHitsCallback(Target.OPPONENT, ddcallback, donothingcallback);
        potentialEffects = sfmhcallback.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);
        dnsProbabilities = new double[] {.4, .6};

        // Test that there are 79 outcomes generated
        Assert.assertEquals((long)79, potentialEffects.size());

        total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total +dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

        // Test that effects are still applied properly if move does not hit.
        Pair<Double, Battle> secondoutcome = potentialEffects.get(potentialEffects.size()-1);
        S = setup(81);
        b = S.getFirst();
        reg = S.getSecond();
        // Sets FLINCHED on the opponent. The flag counter here ranges from 1 to 1, so only one
        // miss outcome is produced.
        SetFlagCallback sfcallback = new SetFlagCallback(Target.OPPONENT, Flag.FLINCHED, 1, 1);
        ddcallback = new DoDamageCallback(Target.OPPONENT);
        sfmhcallback = new StochasticIfMoveHitsCallback(Target.OPPONENT, ddcallback, sfcallback);
        potentialEffects = sfmhcallback.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);
        dnsProbabilities = new double[] {.4, .6};

        // Test that there are 79 outcomes generated
        Assert.assertEquals((long)79, potentialEffects.size());

        total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

        // The miss branch comes last in the list, so the final outcome must carry the flag set by
        // the second callback.
        Assert.assertTrue(potentialEffects.get(potentialEffects.size()-1).getSecond().getTeam2().getActivePokemon().getFlag(Flag.FLINCHED));


        // One more test with a damage callback on both branches

        S = setup(81);
        b = S.getFirst();
        reg = S.getSecond();
        ddcallback = new DoDamageCallback(Target.OPPONENT);
        DoDamageCallback ddcallback2 = new DoDamageCallback(Target.OPPONENT);
        sfmhcallback = new StochasticIfMoveHitsCallback(Target.OPPONENT, ddcallback2, ddcallback);
        potentialEffects = sfmhcallback.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);
        dnsProbabilities = new double[] {.4, .6};

        // Test that there are 156 outcomes generated
        Assert.assertEquals((long)156, potentialEffects.size());

        total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }


        // Final test that effects are still applied properly if move does not hit.
        secondoutcome = potentialEffects.get(potentialEffects.size()-1);
        S = setup(81);
        b = S.getFirst();
        reg = S.getSecond();
        // The flag counter range is now 1 to 4, so the miss branch splits into four outcomes.
        sfcallback = new SetFlagCallback(Target.OPPONENT, Flag.FLINCHED, 1, 4);
        ddcallback = new DoDamageCallback(Target.OPPONENT);
        sfmhcallback = new StochasticIfMoveHitsCallback(Target.OPPONENT, ddcallback, sfcallback);
        potentialEffects = sfmhcallback.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);
        dnsProbabilities = new double[] {.4, .6};

        // Test that there are 82 outcomes generated
        Assert.assertEquals((long)82, potentialEffects.size());

        total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

        // The last four outcomes should have flinch counters 1 through 4
        for (int j = 1; j<= 4; j++)
        {
            // With j running 1 to 4 the index goes from size-4 up to size-1, so the last four
            // outcomes are checked in order and their flinch counters must read 1, 2, 3, 4.
            Pair<Double, Battle> dnsoutcome = potentialEffects.get(potentialEffects.size() - (4 - j) - 1);

            Assert.assertTrue(dnsoutcome.getSecond().getTeam2().getActivePokemon().getFlag(Flag.FLINCHED));
            Assert.assertEquals(j, dnsoutcome.getSecond().getTeam2().getActivePokemon().getFlagCounter(Flag.FLINCHED));
        }
    }

    @Test
    public void testMultiTurnCallback()
    {
        Pair<Battle, CoreRegistry> S = setup(81);
        Battle b = S.getFirst();
        CoreRegistry reg = S.getSecond();
        // A move that lasts two to four turns gives three outcomes, one per possible length. Each
        // outcome keeps the move active so that it can be continued.
        List<Pair<Double, Battle>> potentialEffects = reg.getMove("doNothingTwoToFourTimes").getPotentialEffects(b, 0 , 1);
        //total probability is 1
        //3 outcomes

        Assert.assertEquals((long)3, potentialEffects.size());

        double total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertNotNull(dnsoutcome.getSecond().getTeam1().getActivePokemon().getActiveMove());
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

        Pair<Double, Battle> dnS1 = potentialEffects.get(0);
        Pair<Double, Battle> dnS2 = potentialEffects.get(1);

        // The first of the three outcomes needs only one more step: after it the active move is
        // cleared.
        potentialEffects = dnS1.getSecond().getTeam1().getActivePokemon().getActiveMove().getPotentialEffects(dnS1.getSecond(), 0, 1);

        Assert.assertEquals((long)1, potentialEffects.size());

        total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertNull(dnsoutcome.getSecond().getTeam1().getActivePokemon().getActiveMove());
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

        // The second outcome needs two more steps. After the first of them the active move is
        // still set.
        potentialEffects = dnS2.getSecond().getTeam1().getActivePokemon().getActiveMove().getPotentialEffects(dnS2.getSecond(), 0, 1);

        Assert.assertEquals((long)1, potentialEffects.size());

        total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertNotNull(dnsoutcome.getSecond().getTeam1().getActivePokemon().getActiveMove());
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

        // This continues from the only outcome of the step above. After this step the active move
        // is cleared.
        potentialEffects = potentialEffects.get(0).getSecond().getTeam1().getActivePokemon().getActiveMove().getPotentialEffects(potentialEffects.get(0).getSecond(), 0, 1);

        Assert.assertEquals((long)1, potentialEffects.size());

        total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertNull(dnsoutcome.getSecond().getTeam1().getActivePokemon().getActiveMove());
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

        S = setup(81);
        b = S.getFirst();
        reg = S.getSecond();

        // Same three-way split as above, but the final step deals damage instead of doing nothing.
        potentialEffects = reg.getMove("doNothingTwoToFourTimesThenDamage").getPotentialEffects(b, 0 , 1);
        //total probability is 1
        //3 outcomes
        Assert.assertEquals((long)3, potentialEffects.size());

        total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertNotNull(dnsoutcome.getSecond().getTeam1().getActivePokemon().getActiveMove());
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

        dnS1 = potentialEffects.get(0);
        dnS2 = potentialEffects.get(1);

        potentialEffects = dnS1.getSecond().getTeam1().getActivePokemon().getActiveMove().getPotentialEffects(dnS1.getSecond(), 0, 1);

        // The last step of the first branch deals damage, so it yields the usual 78 outcomes and
        // clears the active move.
        Assert.assertEquals((long)78, potentialEffects.size());

        total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertNull(dnsoutcome.getSecond().getTeam1().getActivePokemon().getActiveMove());
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

        potentialEffects = dnS2.getSecond().getTeam1().getActivePokemon().getActiveMove().getPotentialEffects(dnS2.getSecond(), 0, 1);

        Assert.assertEquals((long)1, potentialEffects.size());

        total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertNotNull(dnsoutcome.getSecond().getTeam1().getActivePokemon().getActiveMove());
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

        // The final step of the second branch deals damage: 78 outcomes, after which the active
        // move is cleared.
        potentialEffects = potentialEffects.get(0).getSecond().getTeam1().getActivePokemon().getActiveMove().getPotentialEffects(potentialEffects.get(0).getSecond(), 0, 1);

        Assert.assertEquals((long)78, potentialEffects.size());

        total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertNull(dnsoutcome.getSecond().getTeam1().getActivePokemon().getActiveMove());
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

    }

    @Test
    public void testMultiCallbackCallback() {
        Pair<Battle, CoreRegistry> S = setup(81);
        Battle b = S.getFirst();
        CoreRegistry reg = S.getSecond();
        DoDamageCallback ddcallback = new DoDamageCallback(Target.OPPONENT);
        DoDamageCallback ddcallback2 = new DoDamageCallback(Target.OPPONENT);
        MultiCallbackCallback dnscallback = new MultiCallbackCallback(ddcallback, ddcallback2);

        List<Pair<Double, Battle>> potentialEffects = dnscallback.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);

        // .size() == 78 * 78 => 6084
        Assert.assertEquals((long)6084, potentialEffects.size());

        // Test that the sum of the probabilities of all the outcomes is 1
        double total = 0.0;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total += dnsoutcome.getFirst();
        }
        Assert.assertEquals(1, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }
    }

    @Test
    public void testDoOneOfNonVolatileStatusCallback() {
        Pair<Battle, CoreRegistry> S = setup(81);
        Battle b = S.getFirst();
        CoreRegistry reg = S.getSecond();

        DoOneOfNonVolatileStatusCallback donvscallback = new DoOneOfNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.POISON, NonVolatileStatus.BURN);
        // The outcomes follow the order in which the statuses were passed to the constructor, and
        // this array is checked against them by index.
        NonVolatileStatus[] possibilities = {NonVolatileStatus.POISON, NonVolatileStatus.BURN};

        List<Pair<Double, Battle>> potentialEffects = donvscallback.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);

        // .size() == 2, one outcome per status
        Assert.assertEquals((long)2, potentialEffects.size());

        // Test that the sum of the probabilities of all the outcomes is 1
        double total = 0.0;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total += dnsoutcome.getFirst();
        }
        Assert.assertEquals(1, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        int i = 0;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            // Test that the expected status was applied
            Assert.assertEquals(possibilities[i], dnsoutcome.getSecond().getTeam2().getActivePokemon().getNonVolatileStatus());
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));

            i++;
        }

        // Test that it works with other values
        S = setup(81);
        b = S.getFirst();
        reg = S.getSecond();
        donvscallback = new DoOneOfNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.FREEZE, NonVolatileStatus.BURN);
        possibilities = new NonVolatileStatus[] {NonVolatileStatus.FREEZE, NonVolatileStatus.BURN};

        potentialEffects = donvscallback.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);

        // .size() == 2, one outcome per status
        Assert.assertEquals((long)2, potentialEffects.size());

        // Test that the sum of the probabilities of all the outcomes is 1
        total = 0.0;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total += dnsoutcome.getFirst();
        }
        Assert.assertEquals(1, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        i = 0;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            // Test that the expected status was applied
            Assert.assertEquals(possibilities[i], dnsoutcome.getSecond().getTeam2().getActivePokemon().getNonVolatileStatus());
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));

            i++;
        }
    }

    @Test
    public void testRepeatedWithinThisTurnCallback() {
        //the repeated callback does nothing, with probability 0.4 per repetition
        Pair<Battle, CoreRegistry> S = setup(81);
        Battle b = S.getFirst();
        CoreRegistry reg = S.getSecond();
        // Repeats the wrapped callback one to two times within the turn. Each run does nothing
        // with probability 0.4 and is skipped otherwise.
        RepeatedWithinThisTurnCallback rptcallback = new RepeatedWithinThisTurnCallback(1, 2, new StochasticCallback(new DoNothingCallback(), .4));

        List<Pair<Double, Battle>> potentialEffects = rptcallback.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);

        // Test that 6 outcomes were generated
        Assert.assertEquals(6, potentialEffects.size());

        // Test that the sum of the probabilities of all the outcomes is 1
        double total = 0.0;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total += dnsoutcome.getFirst();
        }
        Assert.assertEquals(1, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

        //the repeated callback deals damage
        //number of outcomes should be 78 + 78^2 = 78 + 6084 = 6162
        S = setup(81);
        b = S.getFirst();
        reg = S.getSecond();
        rptcallback = new RepeatedWithinThisTurnCallback(1, 2, new DoDamageCallback(Target.OPPONENT));

        potentialEffects = rptcallback.getPotentialEffects(b, reg.getMove("Bap"), 0, 1);

        // .size() == 78 + 78^2 => 6162
        Assert.assertEquals(78 + (int)Math.pow(78, 2), potentialEffects.size());

        // Test that the sum of the probabilities of all the outcomes is 1
        total = 0.0;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total += dnsoutcome.getFirst();
        }
        Assert.assertEquals(1, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }
    }

    @Test
    public void testTwoTurnCallback() {
        Pair<Battle, CoreRegistry> S = setup(81);
        Battle b = S.getFirst();
        CoreRegistry reg = S.getSecond();
        // The first turn of the two-turn move puts the user in the air and leaves the move active
        // for the next turn.
        List<Pair<Double, Battle>> potentialEffects = reg.getMove("flyAndDoNothing").getPotentialEffects(b, 0 , 1);
        //total probability is 1
        //1 outcome

        Assert.assertEquals((long)1, potentialEffects.size());

        double total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertNotNull(dnsoutcome.getSecond().getTeam1().getActivePokemon().getActiveMove());
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

        Pair<Double, Battle> dnS1 = potentialEffects.get(0);

        // After the first turn the user must be in the air.
        Assert.assertEquals(Height.IN_AIR, dnS1.getSecond().getTeam1().getActivePokemon().getHeight());

        // The second turn has a single outcome and clears the active move.
        potentialEffects = dnS1.getSecond().getTeam1().getActivePokemon().getActiveMove().getPotentialEffects(dnS1.getSecond(), 0, 1);

        Assert.assertEquals((long)1, potentialEffects.size());

        total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertNull(dnsoutcome.getSecond().getTeam1().getActivePokemon().getActiveMove());
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

        S = setup(81);
        b = S.getFirst();
        reg = S.getSecond();

        potentialEffects = reg.getMove("flyAndDoDamage").getPotentialEffects(b, 0 , 1);
        //total probability is 1
        //1 outcome
        Assert.assertEquals((long)1, potentialEffects.size());

        total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertNotNull(dnsoutcome.getSecond().getTeam1().getActivePokemon().getActiveMove());
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }

        dnS1 = potentialEffects.get(0);

        Assert.assertEquals(Height.IN_AIR, dnS1.getSecond().getTeam1().getActivePokemon().getHeight());

        // The second turn deals damage, so it yields 78 outcomes and clears the active move.
        potentialEffects = dnS1.getSecond().getTeam1().getActivePokemon().getActiveMove().getPotentialEffects(dnS1.getSecond(), 0, 1);

        Assert.assertEquals((long)78, potentialEffects.size());

        total = 0.;
        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertTrue(0.0 <= dnsoutcome.getFirst() && dnsoutcome.getFirst() <= 1.0);
            total = total + dnsoutcome.getFirst();
        }
        Assert.assertEquals(1.0, total, 1e-12);

        // Test that the old battle has 0 damage dealt
        Assert.assertEquals((long)0, b.getTeam1().getActivePokemon().getLastDamageDealt());

        // Test that the old battle has 0 damage taken
        Assert.assertEquals((long)0, b.getTeam2().getActivePokemon().getLastDamageDealt());

        for (Pair<Double, Battle> dnsoutcome: potentialEffects)
        {
            Assert.assertNull(dnsoutcome.getSecond().getTeam1().getActivePokemon().getActiveMove());
            // Test that the new battle has x damage dealt == x damage taken
            Assert.assertEquals(dnsoutcome.getSecond().getTeam1().getActivePokemon().getLastDamageDealt(),
                    b.getTeam2().getActivePokemon().getCurrentStat(Stat.HP) - dnsoutcome.getSecond().getTeam2().getActivePokemon().getCurrentStat(Stat.HP));
        }
    }
}
