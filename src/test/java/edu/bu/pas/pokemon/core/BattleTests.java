/*
 * Checks Battle's turn rules and the damage equation. The battle helper pits dex 4, with the given
 * agent and moves, against dex 25, which has no agent, under a Random seeded with 7. Most tests
 * call one phase directly, such as getMoves, applyMoves, applyPreMoveConditions or
 * applyPostTurnConditions, rather than whole turns. The view test checks that lookahead leaves the
 * live battle unchanged. The last test traces calculateDamage to an exact number.
 */
package edu.bu.pas.pokemon.core;

import edu.bu.pas.pokemon.agents.RandomAgent;
import edu.bu.pas.pokemon.core.enums.Flag;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.utils.Pair;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The turn rules of Battle and the damage equation.
 */
public class BattleTests
{

    /**
     * These are public so MoveTests reuses them. PokemonTests shows they give dex 4 at level 81
     * 196 HP, 132 ATK and 122 DEF.
     */
    public static final int[] IVS = new int[]{7, 8, 13, 5, 9, 9, 1, 1};
    public static final int[] EVS = new int[]{22850, 23140, 17280, 24795, 19625, 19625, 1, 1};

    /**
     * A new registry is built before each test, so a change to a move, such as PP set to 0, cannot
     * leak into another test.
     */
    private CoreRegistry registry;

    @Before
    public void setup() throws IOException
    {
        this.registry = new CoreRegistry();
    }

    private Battle battle(Agent agent1, Move... moves1)
    {
        Team team1 = new Team(new Pokemon[]{this.registry.spawnPokemon(4, 81, IVS, EVS, moves1)}, agent1);
        Team team2 = new Team(new Pokemon[]{this.registry.spawnPokemon(25, 81, IVS, EVS)}, null);
        // The fixed seed makes every random draw, and so every damage value, repeat from run to
        // run.
        return new Battle(team1, team2, new Random(7));
    }

    @Test
    public void testOutOfPPTheAgentsStruggleIsApplied()
    {
        Move bap = this.registry.getMove("Bap");
        // With its only move at 0 PP, the agent has nothing usable, and getMoves returns Struggle
        // in its place.
        bap.setPP(0);
        Battle battle = this.battle(new RandomAgent(), bap);

        Pair<Move, Move> moves = battle.getMoves();
        Assert.assertEquals("Struggle", moves.getFirst().getName());

        battle.applyMoves(moves);
        Pokemon user = battle.getTeam1().getActivePokemon();
        Pokemon target = battle.getTeam2().getActivePokemon();
        // The target started at full HP, so its lost HP is exactly the damage Struggle dealt.
        int damage = target.getInitialStat(Stat.HP) - target.getCurrentStat(Stat.HP);
        Assert.assertTrue(damage > 0);
        // recoil of a quarter of the damage dealt
        Assert.assertEquals(damage / 4, user.getInitialStat(Stat.HP) - user.getCurrentStat(Stat.HP));
    }

    @Test
    public void testConfusionAloneCountsDownAfterEachTurn()
    {
        Battle battle = this.battle(null);
        Pokemon pokemon = battle.getTeam1().getActivePokemon();
        pokemon.setFlag(Flag.CONFUSED, true);
        // The flag and its counter are set separately. A counter of 2 means the first post-turn
        // step leaves 1 and the flag set, and the second clears the flag.
        pokemon.setFlagCounter(Flag.CONFUSED, 2);

        battle.applyPostTurnConditions();
        Assert.assertEquals(1, pokemon.getFlagCounter(Flag.CONFUSED));
        Assert.assertTrue(pokemon.getFlag(Flag.CONFUSED));

        battle.applyPostTurnConditions();
        Assert.assertFalse(pokemon.getFlag(Flag.CONFUSED));
        // Full HP shows that counting confusion down deals no damage by itself.
        Assert.assertEquals(pokemon.getInitialStat(Stat.HP), pokemon.getCurrentStat(Stat.HP));
    }

    @Test
    public void testViewPostTurnConditionsShowTheirEffectsAndLeaveTheBattleAlone()
    {
        Battle battle = this.battle(null);
        Pokemon pokemon = battle.getTeam1().getActivePokemon();
        pokemon.setNonVolatileStatus(NonVolatileStatus.POISON);

        // Poison has a single outcome, so the lookahead list holds one view.
        List<Battle.BattleView> outcomes = battle.getView().applyPostTurnConditions();

        Assert.assertEquals(1, outcomes.size());
        // 196 HP lose an eighth, 24
        Assert.assertEquals(196 - 24, outcomes.get(0).getTeam1View().getActivePokemonView().getCurrentStat(Stat.HP));
        // The live pokemon still has its full 196 HP, so the lookahead worked on copies.
        Assert.assertEquals(196, pokemon.getCurrentStat(Stat.HP));
    }

    @Test
    public void testEarlyWakeClearsTheSleepCounter()
    {
        // the teams of battle(), with a draw of 0.0 that always wakes a sleeping pokemon early,
        // with turns still left
        Battle teams = this.battle(null);
        // The teams from battle() are reused with only the random source swapped. The anonymous
        // subclass changes nextDouble alone, and its other draws are unseeded.
        Battle battle = new Battle(teams.getTeam1(), teams.getTeam2(), new Random()
        {
            @Override
            public double nextDouble()
            {
                return 0.0;
            }
        });
        Pokemon pokemon = battle.getTeam1().getActivePokemon();
        pokemon.setNonVolatileStatus(NonVolatileStatus.SLEEP);
        // Five turns remain, so clearing the status can come only from the early-wake draw, not
        // from the counter reaching zero.
        pokemon.setNonVolatileStatusCounter(NonVolatileStatus.SLEEP, 5);

        // Index 0 is team 1 here, as it is for the caster in Rest's apply(battle, 0, 1).
        battle.applyPreMoveConditions(0);
        Assert.assertEquals(NonVolatileStatus.NONE, pokemon.getNonVolatileStatus());

        // so Rest puts it to sleep for its full two turns
        this.registry.getMove("Rest").apply(battle, 0, 1);
        Assert.assertEquals(2, pokemon.getNonVolatileStatusCounter(NonVolatileStatus.SLEEP));
    }

    @Test
    public void testDamageScalesWithAttackOverDefenseBelowOne()
    {
        // Charmander (ATK 132) against Geodude (DEF 214), both at level 81, without STAB, type or
        // critical hit and with the top roll: (2 * 81 / 5 + 2) * 40 * 132 / 214 / 50 + 2
        // = 34 * 40 * 132 / 214 / 50 + 2 = 838 / 50 + 2 = 18
        Pokemon attacker = this.registry.spawnPokemon(4, 81, IVS, EVS);
        Pokemon defender = this.registry.spawnPokemon(74, 81, IVS, EVS);
        // DEF is asserted first because the worked number depends on 214.
        Assert.assertEquals(214, defender.getCurrentStat(Stat.DEF));

        // Each step truncates. 179520 / 214 gives 838, not 838.9, and 838 / 50 gives 16, so the +
        // 2 makes exactly 18.
        Assert.assertEquals(18, DamageEquation.calculateDamage(this.registry.getMove("Bap"), attacker, defender, false, false, 1, 1.0));
    }
}
