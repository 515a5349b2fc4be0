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
import edu.bu.pas.pokemon.utils.Pair;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The damage callbacks: critical hits, hits on a substitute, and screens in a lookahead and on a
 * self-hit.
 */
public class DamageCallbackTests
{

    private CoreRegistry registry;
    private Move bap;

    @Before
    public void setup() throws IOException
    {
        this.registry = new CoreRegistry();
        this.bap = this.registry.getMove("Bap");
    }

    /**
     * Both sides are at level 81 against the dex 25 Pokemon, and the battle's Random is seeded
     * with 3 so every draw repeats from run to run.
     */
    private Battle battle(int casterDexIdx)
    {
        Team team1 = new Team(new Pokemon[]{this.registry.spawnPokemon(casterDexIdx, 81, BattleTests.IVS, BattleTests.EVS)}, null);
        Team team2 = new Team(new Pokemon[]{this.registry.spawnPokemon(25, 81, BattleTests.IVS, BattleTests.EVS)}, null);
        return new Battle(team1, team2, new Random(3));
    }

    @Test
    public void testFocusEnergyRaisesTheCastersCriticalHits()
    {
        // Electrode's base speed 140 gives a threshold of 70, four times that is capped at 255:
        // with Focus Energy every hit is critical, so only the 39 rolls of a critical hit remain
        Battle battle = this.battle(101);
        battle.getTeam1().getActivePokemon().setFlag(Flag.FOCUS_ENERGY, true);
        battle.getTeam1().getActivePokemon().setFlagCounter(Flag.FOCUS_ENERGY, 1);

        Assert.assertEquals(39, new DoDamageCallback(Target.OPPONENT).getPotentialEffects(battle, this.bap, 0, 1).size());

        // applied, no critical roll is drawn: the hit is critical with the battle's first roll
        Pokemon target = battle.getTeam2().getActivePokemon();
        new DoDamageCallback(Target.OPPONENT).applyEffects(battle, this.bap, 0, 1);
        Battle critical = this.battle(101);
        // A fresh Random(3) gives the same first draw as the battle's own, so this run uses the
        // roll that the line above drew (217 to 255, over 255) and must leave the same HP.
        new DoDamageCallback(Target.OPPONENT).applyEffects(critical, this.bap, 0, 1, 2, (new Random(3).nextInt(39) + 217) / 255.);
        Assert.assertEquals(critical.getTeam2().getActivePokemon().getCurrentStat(Stat.HP), target.getCurrentStat(Stat.HP));

        // on the target it changes nothing
        battle = this.battle(101);
        battle.getTeam2().getActivePokemon().setFlag(Flag.FOCUS_ENERGY, true);
        battle.getTeam2().getActivePokemon().setFlagCounter(Flag.FOCUS_ENERGY, 1);

        // With Focus Energy only on the target, each of the 39 rolls can be a critical hit or not:
        // 2 * 39 = 78 outcomes.
        Assert.assertEquals(78, new DoDamageCallback(Target.OPPONENT).getPotentialEffects(battle, this.bap, 0, 1).size());
    }

    @Test
    public void testDamageToASubstituteCountsWhatItLost()
    {
        // Fixed and rolled damage must behave the same: the caster is credited with the 10 the
        // substitute held rather than the full hit, the substitute breaks, and the target's HP
        // stays full.
        for(Callback damage : new Callback[]{new DoFixedDamageCallback(Target.OPPONENT, 40), new DoDamageCallback(Target.OPPONENT)})
        {
            Battle battle = this.battle(4);
            Pokemon target = battle.getTeam2().getActivePokemon();
            target.setSubstitute(new Pokemon.Substitute(10));

            damage.applyEffects(battle, this.bap, 0, 1);

            Assert.assertEquals(10, battle.getTeam1().getActivePokemon().getLastDamageDealt());
            Assert.assertNull(target.getSubstitute());
            Assert.assertEquals(target.getInitialStat(Stat.HP), target.getCurrentStat(Stat.HP));
        }
    }

    @Test
    public void testASelfHitIsHalvedByItsOwnTeamsReflect()
    {
        // the confusion self-hit, with no critical hit and the top roll
        int[] damage = new int[3];
        // Index 0 has no Reflect, 1 puts it on team 0 (the caster's own), and 2 puts it on team 1.
        for(int reflectTeam = 0; reflectTeam < 3; ++reflectTeam)
        {
            Battle battle = this.battle(4);
            if(reflectTeam > 0)
            {
                battle.getTeam(reflectTeam - 1).setNumReflectTurnsRemaining(5);
            }
            Pokemon caster = battle.getTeam1().getActivePokemon();
            // The fixed roll of 1.0 makes the three runs differ only in where Reflect is.
            new DoDamageCallback(Target.CASTER, false, false, true).applyEffects(battle, this.bap, 0, 1, 1, 1.0);
            damage[reflectTeam] = caster.getInitialStat(Stat.HP) - caster.getCurrentStat(Stat.HP);
        }

        // none, then Reflect on the caster's own team, then on the opponent's only
        Assert.assertTrue(damage[0] > 1);
        // The halving uses integer division, which is why damage[0] must exceed 1 for a halved hit
        // to be told apart from none.
        Assert.assertEquals(damage[0] / 2, damage[1]);
        Assert.assertEquals(damage[0], damage[2]);
    }

    @Test
    public void testBarrierShowsInTheLookahead()
    {
        Battle battle = this.battle(4);
        List<Pair<Double, Battle>> outcomes = new MakeBarrierCallback(Target.CASTER, Move.Category.PHYSICAL, 5)
            .getPotentialEffects(battle, this.bap, 0, 1);

        Assert.assertEquals(1, outcomes.size());
        Assert.assertEquals(5, outcomes.get(0).getSecond().getTeam1().getNumReflectTurnsRemaining());
        // The lookahead works on copies: the battle passed in keeps no Reflect.
        Assert.assertEquals(0, battle.getTeam1().getNumReflectTurnsRemaining());
    }
}
