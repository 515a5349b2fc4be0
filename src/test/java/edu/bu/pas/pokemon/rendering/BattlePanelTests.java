/*
 * Builds a one-on-one battle, puts team 1's pokemon into every flag, sleep, underground and behind
 * a substitute, drops team 2's to a tenth of its HP, then paints a BattlePanel into an offscreen
 * RGB image. The test reads the shown sprite back from the panel and checks pixel colours in the
 * two teams' screen regions.
 */
package edu.bu.pas.pokemon.rendering;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.BattleTests;
import edu.bu.pas.pokemon.core.CoreRegistry;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.core.enums.Flag;
import edu.bu.pas.pokemon.core.enums.Height;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Stat;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Paints a BattlePanel, as RenderTestMain sets it up, into an image, without a window.
 */
public class BattlePanelTests
{

    /**
     * Scans the half-open rectangle from (x0, y0) up to but not including (x1, y1) for an exact
     * RGB match; an empty rectangle gives false.
     */
    private static boolean hasColor(BufferedImage image, Color color, int x0, int y0, int x1, int y1)
    {
        for(int x = x0; x < x1; ++x)
        {
            for(int y = y0; y < y1; ++y)
            {
                if(image.getRGB(x, y) == color.getRGB())
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void testPanelPaintsBothHPBars() throws IOException
    {
        CoreRegistry coreRegistry = new CoreRegistry();
        SpriteRegistry spriteRegistry = new SpriteRegistry(coreRegistry);
        Team team1 = new Team(new Pokemon[]{coreRegistry.spawnPokemon(4, 81, BattleTests.IVS, BattleTests.EVS)}, null);
        Team team2 = new Team(new Pokemon[]{coreRegistry.spawnPokemon(25, 81, BattleTests.IVS, BattleTests.EVS)}, null);
        Battle battle = new Battle(team1, team2);

        Pokemon pokemon1 = team1.getActivePokemon();
        // Every flag set at once, so painting meets all of them together.
        for(Flag flag : Flag.values())
        {
            pokemon1.setFlag(flag, true);
        }
        pokemon1.setNonVolatileStatus(NonVolatileStatus.SLEEP);
        pokemon1.setHeight(Height.UNDERGROUND);
        // With this substitute, team 1 is drawn with the back substitute sprite, as checked below.
        pokemon1.setSubstitute(new Pokemon.Substitute(10));
        Pokemon pokemon2 = team2.getActivePokemon();
        pokemon2.setHeight(Height.IN_AIR);
        // Integer division, so an initial HP of 253 leaves 25.
        pokemon2.setCurrentStat(Stat.HP, pokemon2.getInitialStat(Stat.HP) / 10);

        BattlePanel panel = new BattlePanel(battle, coreRegistry, spriteRegistry);
        // The panel is never shown, so its size would stay zero without this, and a BufferedImage
        // cannot be zero-sized.
        panel.setSize(panel.getPreferredSize());
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        panel.paint(g2d);
        g2d.dispose();

        Assert.assertSame(spriteRegistry.getBackSubstituteSprite(), panel.getActivePokemonSprites().getFirst());
        // 700x600: the sprites take 280x240; team 1's text sits right of its sprite in the lower
        // part, with a full (green) bar, team 2's at the top left, with a tenth of its HP (red)
        Assert.assertTrue(hasColor(image, Color.GREEN, 280, 360, 700, 600));
        Assert.assertTrue(hasColor(image, Color.RED, 0, 0, 420, 240));
        // These negative checks make each colour appear only in its own team's region.
        Assert.assertFalse(hasColor(image, Color.RED, 280, 360, 700, 600));
        Assert.assertFalse(hasColor(image, Color.GREEN, 0, 0, 420, 240));
    }
}
