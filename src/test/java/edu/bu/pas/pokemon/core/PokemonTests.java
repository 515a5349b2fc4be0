/*
 * Checks the rules held by Pokemon and CoreRegistry. Setup spawns a fresh dex 4 at level 81 with
 * fixed IVs and EVs, and its second move slot is left null. Each test sets HP, stat stages,
 * statuses and flags through the setters and reads back the clamped or recalculated values. The
 * copy test runs the same checks on copyOf and on a fromView round trip, then changes each copy to
 * show that it shares no object with the original. The last test shows that getMove and
 * getAllMoveNames hand out separate objects.
 */
package edu.bu.pas.pokemon.core;

import edu.bu.pas.pokemon.core.enums.Flag;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Type;

import java.io.IOException;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules that Pokemon and CoreRegistry carry: the stat formula, the HP and stage bounds, copies
 * and views, and the registry's fresh moves.
 */
public class PokemonTests
{

    /**
     * Both fields are rebuilt before each test, so a change made in one test never reaches
     * another.
     */
    private CoreRegistry registry;
    private Pokemon charmander;

    @Before
    public void setup() throws IOException
    {
        // The null second move slot is kept on purpose: the copy test checks that an empty slot
        // survives copying.
        this.registry = new CoreRegistry();
        // base stats 39 HP, 52 ATK, 43 DEF, 65 SPD, 50 special
        this.charmander = this.registry.spawnPokemon(4, 81,
            new int[]{7, 8, 13, 5, 9, 9, 1, 1},
            new int[]{22850, 23140, 17280, 24795, 19625, 19625, 1, 1},
            new Move[]{this.registry.getMove("Bap"), null});
    }

    @Test
    public void testInitialStatsFollowTheFirstGenerationFormula()
    {
        // HP:  ((39 + 7) * 2 + ceil(sqrt(22850)) / 4) * 81 / 100 + 81 + 10 = (92 + 152/4) * 81 / 100 + 91 = 196
        // ATK: ((52 + 8) * 2 + 153/4) * 81 / 100 + 5 = 158 * 81 / 100 + 5 = 132
        // DEF: ((43 + 13) * 2 + 132/4) * 81 / 100 + 5 = 145 * 81 / 100 + 5 = 122
        // SPD: ((65 + 5) * 2 + 158/4) * 81 / 100 + 5 = 179 * 81 / 100 + 5 = 149
        // SPATK and SPDEF: ((50 + 9) * 2 + 141/4) * 81 / 100 + 5 = 153 * 81 / 100 + 5 = 128
        int[] expected = new int[]{196, 132, 122, 149, 128, 128, 1, 1};
        // Stat.values() runs in ordinal order, which matches the layout of the expected array. A
        // fresh spawn has no stages, so initial and current values agree.
        for(Stat stat : Stat.values())
        {
            Assert.assertEquals(stat.name(), expected[stat.ordinal()], this.charmander.getInitialStat(stat));
            Assert.assertEquals(stat.name(), expected[stat.ordinal()], this.charmander.getCurrentStat(stat));
        }
        Assert.assertEquals(65, this.charmander.getBaseStat(Stat.SPD));
        Assert.assertEquals(50, this.charmander.getBaseStat(Stat.SPDEF));
        Assert.assertEquals(Type.FIRE, this.charmander.getCurrentType1());
        Assert.assertNull(this.charmander.getCurrentType2());
        // The registry holds 151 species.
        Assert.assertEquals(151, this.registry.getNumPokemon());
    }

    @Test
    public void testHPStaysWithinZeroAndMaxAndFaintsAtZero()
    {
        // HP is clamped to between 0 and the initial value: 500 becomes 196 and -30 becomes 0.
        // hasFainted is true only at 0, so 1 HP still stands.
        this.charmander.setCurrentStat(Stat.HP, 500);
        Assert.assertEquals(196, this.charmander.getCurrentStat(Stat.HP));

        this.charmander.setCurrentStat(Stat.HP, 1);
        Assert.assertFalse(this.charmander.hasFainted());

        this.charmander.setCurrentStat(Stat.HP, -30);
        Assert.assertEquals(0, this.charmander.getCurrentStat(Stat.HP));
        Assert.assertTrue(this.charmander.hasFainted());
    }

    @Test
    public void testStatStagesAreKeptWithinSixAndRecalculated()
    {
        // Stages are clamped to between -6 and 6, so 9 is stored as 6 and -9 as -6.
        this.charmander.setStatMultiplier(Stat.ATK, 9);
        this.charmander.setStatMultiplier(Stat.DEF, -9);
        this.charmander.setStatMultiplier(Stat.SPD, -1);
        this.charmander.setStatMultiplier(Stat.ACC, -1);
        Assert.assertEquals(6, this.charmander.getStatMultiplier(Stat.ATK));
        Assert.assertEquals(-6, this.charmander.getStatMultiplier(Stat.DEF));

        // HP is set before recalculation to show that recalculateCurrentStats leaves HP alone, as
        // the last assertion checks.
        this.charmander.setCurrentStat(Stat.HP, 100);
        this.charmander.recalculateCurrentStats();
        Assert.assertEquals(132 * 4, this.charmander.getCurrentStat(Stat.ATK));   // (2 + 6) / 2
        Assert.assertEquals(122 / 4, this.charmander.getCurrentStat(Stat.DEF));   // 2 / (2 + 6)
        // Stage -1 scales by 2 / (2 + 1). Java evaluates 149 * 2 / 3 as 298 / 3, which gives 99.
        Assert.assertEquals(149 * 2 / 3, this.charmander.getCurrentStat(Stat.SPD));
        Assert.assertEquals(1, this.charmander.getCurrentStat(Stat.ACC));         // never below 1
        // SPATK has no stage set, so it stays at its initial 128.
        Assert.assertEquals(128, this.charmander.getCurrentStat(Stat.SPATK));
        Assert.assertEquals(100, this.charmander.getCurrentStat(Stat.HP));
    }

    @Test
    public void testCopiesAndViewsGiveEqualPokemonThatShareNoState()
    {
        // Every part of the state gets a non-default value, so the equality check covers stats,
        // stages, status, flags, the substitute, the active move, the last move hit by and the
        // last damage dealt.
        Pokemon original = this.charmander;
        original.setCurrentStat(Stat.HP, 150);
        original.setStatMultiplier(Stat.ATK, 2);
        original.recalculateCurrentStats();
        original.setNonVolatileStatus(NonVolatileStatus.TOXIC);
        original.setNonVolatileStatusCounter(NonVolatileStatus.TOXIC, 3);
        original.setFlag(Flag.CONFUSED, true);
        original.setFlagCounter(Flag.CONFUSED, 2);
        original.setSubstitute(new Pokemon.Substitute(49));
        original.setActiveMove(original.getMoves()[0]);
        original.setLastMoveHitBy(this.registry.getMove("Bap"));
        original.setLastDamageDealt(17);

        // Both routes, copyOf and a round trip through getView and fromView, must pass the same
        // checks.
        for(Pokemon copy : new Pokemon[]{Pokemon.copyOf(original), Pokemon.fromView(original.getView(null))})
        {
            Assert.assertEquals(original, copy);
            Assert.assertEquals(49, copy.getSubstitute().getHP());
            Assert.assertNull(copy.getMoves()[1]);

            // Each change hits one part of the copy: HP, a flag, the substitute, a move and the
            // active move.
            copy.setCurrentStat(Stat.HP, 10);
            copy.setFlag(Flag.CONFUSED, false);
            copy.getSubstitute().setHP(1);
            copy.getMoves()[0].setPP(0);
            copy.getActiveMove().setPP(0);
            Assert.assertNotEquals(original, copy);

            // The original's values are unchanged, so the copy holds its own moves, substitute and
            // active move. The active move is the original's moves[0], which still has 35 PP.
            Assert.assertEquals(150, original.getCurrentStat(Stat.HP));
            Assert.assertTrue(original.getFlag(Flag.CONFUSED));
            Assert.assertEquals(49, original.getSubstitute().getHP());
            Assert.assertEquals(Integer.valueOf(35), original.getMoves()[0].getPP());
        }
    }

    @Test
    public void testGetMoveGivesFreshCopies()
    {
        // Each getMove call builds a new Move, so setting one copy's PP to 3 leaves the other and
        // later copies at 35.
        Move first = this.registry.getMove("Bap");
        Move second = this.registry.getMove("Bap");
        first.setPP(3);
        Assert.assertEquals(Integer.valueOf(35), second.getPP());
        Assert.assertEquals(Integer.valueOf(35), this.registry.getMove("Bap").getPP());

        // Removing a name from the returned set does not change the registry, so each call returns
        // a separate collection.
        this.registry.getAllMoveNames().remove("Bap");
        Assert.assertTrue(this.registry.getAllMoveNames().contains("Bap"));
    }
}
