package edu.bu.pas.pokemon.core;

import edu.bu.pas.pokemon.core.enums.Height;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Stat;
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
 * The registered moves whose composition carries a rule, each applied as a battle applies it.
 */
public class MoveTests
{

    private CoreRegistry registry;

    @Before
    public void setup() throws IOException
    {
        this.registry = new CoreRegistry();
    }

    // Charmander (196 HP) against the given species, both at level 81; the caster's accuracy is
    // doubled so that every move of accuracy 50 or more hits
    private Battle battle(int targetDexIdx, Random random)
    {
        Pokemon caster = this.registry.spawnPokemon(4, 81, BattleTests.IVS, BattleTests.EVS);
        caster.setCurrentStat(Stat.ACC, 2);
        Pokemon target = this.registry.spawnPokemon(targetDexIdx, 81, BattleTests.IVS, BattleTests.EVS);
        // Neither team has an agent. Moves are applied directly, with index 0 for the caster's
        // team and 1 for the target's.
        return new Battle(new Team(new Pokemon[]{caster}, null), new Team(new Pokemon[]{target}, null), random);
    }

    private static int lostHP(Pokemon pokemon)
    {
        return pokemon.getInitialStat(Stat.HP) - pokemon.getCurrentStat(Stat.HP);
    }

    @Test
    public void testDrainHealsHalfAndRecoilCostsAQuarterOfTheDamage()
    {
        Battle battle = this.battle(143, new Random(1));
        Pokemon caster = battle.getTeam1().getActivePokemon();
        Pokemon target = battle.getTeam2().getActivePokemon();
        // Starting at 50 leaves room for the heal, which would otherwise be capped at 196.
        caster.setCurrentStat(Stat.HP, 50);

        this.registry.getMove("Mega Drain").apply(battle, 0, 1);
        int damage = lostHP(target);
        Assert.assertTrue(damage > 0);
        // The heal is half the damage, truncated.
        Assert.assertEquals(50 + damage / 2, caster.getCurrentStat(Stat.HP));

        // The caster is back at full HP, so the loss below is the recoil alone.
        caster.setCurrentStat(Stat.HP, 196);
        this.registry.getMove("Take Down").apply(battle, 0, 1);
        // The target still carries the Mega Drain damage.
        int takeDownDamage = lostHP(target) - damage;
        Assert.assertTrue(takeDownDamage > 0);
        Assert.assertEquals(takeDownDamage / 4, lostHP(caster));
    }

    @Test
    public void testMultiHitMoveHitsTwoToFiveTimes()
    {
        // Gastly is a ghost, so every normal hit deals exactly 1
        Set<Integer> numHits = new HashSet<Integer>();
        // One seeded Random shared by all 40 battles gives each battle a different but repeatable
        // hit count. Forty tries are enough to see all four counts.
        Random random = new Random(0);
        for(int i = 0; i < 40; ++i)
        {
            Battle battle = this.battle(92, random);
            this.registry.getMove("Double Slap").apply(battle, 0, 1);
            // At 1 damage per hit, the lost HP is the hit count.
            numHits.add(lostHP(battle.getTeam2().getActivePokemon()));
        }
        // These must be exactly the counts seen, so a 1 or a 6 fails too.
        Assert.assertEquals(Set.of(2, 3, 4, 5), numHits);
    }

    @Test
    public void testMultiHitMoveRollsItsDamageOnce()
    {
        // every further hit deals the first one's damage again
        for(int seed = 0; seed < 10; ++seed)
        {
            Battle battle = this.battle(143, new Random(seed));
            this.registry.getMove("Double Slap").apply(battle, 0, 1);
            int firstHit = battle.getTeam1().getActivePokemon().getLastDamageDealt();
            int damage = lostHP(battle.getTeam2().getActivePokemon());
            Assert.assertTrue(firstHit > 0);
            // A whole multiple of the first hit shows that no later hit rolled its own damage.
            Assert.assertEquals(0, damage % firstHit);
            Assert.assertTrue(damage / firstHit >= 2 && damage / firstHit <= 5);
        }

        // so the lookahead has one damage roll (78 outcomes) times the 4 hit counts, and a miss
        Battle battle = this.battle(143, new Random(1));
        List<Pair<Double, Battle.BattleView>> outcomes = this.registry.getMove("Pin Missile").getView()
            .getPotentialEffects(battle.getView(), 0, 1);
        // The bound is 4 * 78 + 1 = 313 outcomes at most.
        Assert.assertTrue(outcomes.size() <= 4 * 78 + 1);
        double sum = 0.0;
        for(Pair<Double, Battle.BattleView> outcome : outcomes)
        {
            sum += outcome.getFirst();
        }
        // The outcome weights form a distribution; the tolerance only absorbs floating-point
        // rounding.
        Assert.assertEquals(1.0, sum, 1e-9);
    }

    // the lookahead's weight of the outcomes in which the move hits
    private double hitWeight(String moveName, Battle battle)
    {
        double hitWeight = 0.0;
        // Each outcome is its own battle, so the damage is read from it, not from the battle
        // passed in.
        for(Pair<Double, Battle> outcome : this.registry.getMove(moveName).getPotentialEffects(battle, 0, 1))
        {
            if(lostHP(outcome.getSecond().getTeam2().getActivePokemon()) > 0)
            {
                hitWeight += outcome.getFirst();
            }
        }
        return hitWeight;
    }

    @Test
    public void testEvasionDividesTheHitChance()
    {
        // the lookahead reads accuracy as a percent, as the applied roll does: Pound (100) is a
        // sure hit
        Battle battle = this.battle(143, new Random(1));
        // ACC goes back to 1, so Pound's 100 is a sure hit as it stands rather than doubled.
        battle.getTeam1().getActivePokemon().setCurrentStat(Stat.ACC, 1);
        Assert.assertEquals(1.0, this.hitWeight("Pound", battle), 1e-9);

        // Rock Slide has accuracy 90; a victim at EVASIVE 2 halves it to 45
        battle.getTeam2().getActivePokemon().setCurrentStat(Stat.EVASIVE, 2);
        Assert.assertEquals(0.45, this.hitWeight("Rock Slide", battle), 1e-9);

        // and applied, it misses at times
        Pokemon target = battle.getTeam2().getActivePokemon();
        int misses = 0;
        // At 45 percent per hit, twenty straight hits are all but impossible, and the seed fixes
        // the run.
        for(int i = 0; i < 20; ++i)
        {
            this.registry.getMove("Rock Slide").apply(battle, 0, 1);
            misses += lostHP(target) == 0 ? 1 : 0;
            // The target is refilled each time, so a miss reads as zero lost HP.
            target.setCurrentStat(Stat.HP, target.getInitialStat(Stat.HP));
        }
        Assert.assertTrue(misses > 0);
    }

    @Test
    public void testRestHealsFullyClearsTheStatusAndSleepsTwoTurns()
    {
        Battle battle = this.battle(25, new Random(1));
        Pokemon caster = battle.getTeam1().getActivePokemon();
        // Low HP and a burn make both the heal and the status swap visible.
        caster.setCurrentStat(Stat.HP, 20);
        caster.setNonVolatileStatus(NonVolatileStatus.BURN);

        this.registry.getMove("Rest").apply(battle, 0, 1);

        // 196 is the caster's maximum HP.
        Assert.assertEquals(196, caster.getCurrentStat(Stat.HP));
        Assert.assertEquals(NonVolatileStatus.SLEEP, caster.getNonVolatileStatus());
        Assert.assertEquals(2, caster.getNonVolatileStatusCounter(NonVolatileStatus.SLEEP));
    }

    @Test
    public void testTwoTurnMovesHoldThePokemonForASecondTurn()
    {
        Battle battle = this.battle(143, new Random(1));
        Pokemon caster = battle.getTeam1().getActivePokemon();
        Pokemon target = battle.getTeam2().getActivePokemon();

        // Fly: up on the first turn, the hit on the second
        Move fly = this.registry.getMove("Fly");
        fly.apply(battle, 0, 1);
        Assert.assertEquals(Height.IN_AIR, caster.getHeight());
        Assert.assertSame(fly, caster.getActiveMove());
        // The first Fly turn deals nothing.
        Assert.assertEquals(0, lostHP(target));
        fly.apply(battle, 0, 1);
        Assert.assertEquals(Height.NONE, caster.getHeight());
        Assert.assertNull(caster.getActiveMove());
        int flyDamage = lostHP(target);
        Assert.assertTrue(flyDamage > 0);

        // Hyper Beam: the hit on the first turn, the recharge on the second
        Move hyperBeam = this.registry.getMove("Hyper Beam");
        hyperBeam.apply(battle, 0, 1);
        Assert.assertSame(hyperBeam, caster.getActiveMove());
        int hyperBeamDamage = lostHP(target) - flyDamage;
        Assert.assertTrue(hyperBeamDamage > 0);
        hyperBeam.apply(battle, 0, 1);
        Assert.assertNull(caster.getActiveMove());
        // The recharge turn deals nothing more.
        Assert.assertEquals(flyDamage + hyperBeamDamage, lostHP(target));
    }

    @Test
    public void testEarthquakeDoublesAgainstAnUndergroundTarget()
    {
        Battle battle = this.battle(143, new Random(5));
        this.registry.getMove("Earthquake").apply(battle, 0, 1);
        int damage = lostHP(battle.getTeam2().getActivePokemon());

        // the same draws, on a target that is underground
        battle = this.battle(143, new Random(5));
        battle.getTeam2().getActivePokemon().setHeight(Height.UNDERGROUND);
        this.registry.getMove("Earthquake").apply(battle, 0, 1);
        int undergroundDamage = lostHP(battle.getTeam2().getActivePokemon());

        // twice the power, less the + 2 that the damage equation adds after its division
        Assert.assertTrue(damage > 0);
        // For a pre-offset damage x, the ratio is (2x + 2) / (x + 2), a little under 2.
        Assert.assertEquals(2.0, (double)undergroundDamage / damage, 0.05);
    }

    @Test
    public void testSubstituteCostsAQuarterTakesTheHitsAndIsRefusedAtAQuarter()
    {
        Battle battle = this.battle(25, new Random(1));
        Pokemon caster = battle.getTeam1().getActivePokemon();

        this.registry.getMove("Substitute").apply(battle, 0, 1);
        // A quarter of 196 is 49, taken from HP and given to the substitute.
        Assert.assertEquals(196 - 49, caster.getCurrentStat(Stat.HP));
        Assert.assertEquals(49, caster.getSubstitute().getHP());

        // the opponent's hit lands on the substitute
        this.registry.getMove("Pound").apply(battle, 1, 0);
        Assert.assertEquals(196 - 49, caster.getCurrentStat(Stat.HP));
        // The hit may break the substitute, leaving null, or only wear it down.
        Assert.assertTrue(caster.getSubstitute() == null || caster.getSubstitute().getHP() < 49);

        // at a quarter of its HP a fresh pokemon cannot make one
        battle = this.battle(25, new Random(1));
        caster = battle.getTeam1().getActivePokemon();
        // Exactly a quarter of max HP is refused, not only amounts below it.
        caster.setCurrentStat(Stat.HP, 49);
        this.registry.getMove("Substitute").apply(battle, 0, 1);
        Assert.assertNull(caster.getSubstitute());
        Assert.assertEquals(49, caster.getCurrentStat(Stat.HP));
    }
}
