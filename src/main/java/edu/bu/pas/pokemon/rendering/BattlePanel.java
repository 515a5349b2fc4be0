/*
 * Draws a two-sided battle view on a Swing panel: team 1's active Pokemon as a back sprite at the
 * bottom left, team 2's as a front sprite at the top right, then text blocks for both sides and
 * the turn counter. The text blocks hold name, level, HP, status flags, an HP bar and stat
 * multipliers. paintComponent runs the sprite, descriptor and turn phases in that order on every
 * repaint. Every position is recomputed from the current getWidth/getHeight, and Pokemon state is
 * read fresh from the Battle each time. main builds a battle between two identically spawned
 * Pokemon and shows it in a window.
 */
package edu.bu.pas.pokemon.rendering;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.CoreRegistry;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.core.enums.Flag;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.utils.Pair;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class BattlePanel extends JPanel
{
    /**
     * Read on every paint, so changes made to this battle appear at the next repaint.
     */
    private Battle        battle;
    private CoreRegistry  coreRegistry;
    private SpriteRegistry      spriteRegistry;

    public BattlePanel(Battle b, CoreRegistry coreRegistry, SpriteRegistry spriteRegistry)
    {
        super();
        // frame.pack in main uses this size, so the first window is 700x600.
        this.setPreferredSize(new Dimension(700, 600));
        this.setBackground(Color.WHITE);
        this.setLayout(null); // unset the default frame layout manager...now we can put things absolutely in the container
        this.battle = b;
        this.coreRegistry = coreRegistry;
        this.spriteRegistry = spriteRegistry;
    }

    public Battle getBattle()
    {
        return this.battle;
    }

    public CoreRegistry getCoreRegistry()
    {
        return this.coreRegistry;
    }

    public SpriteRegistry getSpriteRegistry()
    {
        return this.spriteRegistry;
    }
    
    /**
     * "Scale" a BufferedImage by stretching it out/condensing it
     * to fit into some arbitrary `size`. Note that you will likely
     * alter the aspect ratio of your image.
     */
    public BufferedImage scale(BufferedImage bufferedImage, Dimension size)
    {
        int imageHeight = bufferedImage.getHeight();
        int imageWidth = bufferedImage.getWidth();
        
        // Each axis gets its own factor, so a 96x96 sprite drawn into 280x240 uses scaleX 2.9167
        // and scaleY 2.5.
        double scaleY = size.getHeight() / imageHeight; // rows
        double scaleX = size.getWidth() / imageWidth;  // cols

        AffineTransform at = new AffineTransform();
        at.scale(scaleX, scaleY);
        AffineTransformOp planeTransform = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);

        // The destination is exactly the target size and keeps the source's image type; filter
        // writes the scaled pixels into it.
        BufferedImage w = new BufferedImage((int)size.getWidth(), (int)size.getHeight(), bufferedImage.getType());
        planeTransform.filter(bufferedImage, w); // w receives the scaled image
        return w;
    }

    /**
     * Return a new Font object (that is a copy of `font`) but also scaled so that
     * it will comfortably fit into the dimensions defined by `size`.
     */
    public Font scale(Font font, FontMetrics fontMetrics, Dimension size)
    {
        // The sample line is the longest registered name followed by a three-digit level, so the
        // font is sized to the widest header, not the current Pokemon's.
        String longestPokemonName = this.getCoreRegistry().getLongestPokemonName();
        String exampleStatus = longestPokemonName + " L.:100";

        int lineHeight = fontMetrics.getHeight();
        int strWidth = fontMetrics.stringWidth(exampleStatus);

        // For example, with a sample 200 px wide and 15 px tall fitted to 420x60, scaleX is 2.1
        // and scaleY is 4.0. The two factors differ, so glyphs can be stretched.
        double scaleY = size.getHeight() / lineHeight; // rows
        double scaleX = size.getWidth() / strWidth;  // cols

        AffineTransform at = new AffineTransform();
        at.scale(scaleX, scaleY);
        // The transform applies to the glyphs; the metrics measured above still describe the
        // unscaled font.
        return font.deriveFont(at);
    }

    /**
     * Returns a pair of team 1's back sprite and team 2's front sprite. Dex indices start at 1 and
     * the registry lists at 0, so dex 25 reads slot 24, which was loaded from 25.png. Both lookups
     * happen before the substitute check, so the dex index must be in range even when a substitute
     * is shown.
     */
    public Pair<BufferedImage, BufferedImage> getActivePokemonSprites()
    {
        Pokemon b1ActivePokemon = this.getBattle().getTeam1().getActivePokemon();
        Pokemon b2ActivePokemon = this.getBattle().getTeam2().getActivePokemon();

        // load our sprite images
        BufferedImage b1ActivePokemonBackSprite = this.getSpriteRegistry().getBackSprite(b1ActivePokemon.getDexIdx()-1);
        BufferedImage b2ActivePokemonFrontSprite = this.getSpriteRegistry().getFrontSprite(b2ActivePokemon.getDexIdx()-1);

        // A non-null substitute replaces that side's sprite with the shared substitute image.
        if (b1ActivePokemon.getSubstitute() != null)
        {
            b1ActivePokemonBackSprite = this.getSpriteRegistry().getBackSubstituteSprite();
        }
        if (b2ActivePokemon.getSubstitute() != null)
        {
            b2ActivePokemonFrontSprite = this.getSpriteRegistry().getFrontSubstituteSprite();
        }

        return new Pair<BufferedImage, BufferedImage>(b1ActivePokemonBackSprite, b2ActivePokemonFrontSprite);
    }

    public Dimension getSpriteSize()
    {
        // spriteHeight is 2/5 of the panel height and spriteWidth 2/5 of its width. On a 700x600
        // panel that gives 280 wide by 240 high.
        int h = this.getHeight();
        int w = this.getWidth();

        int spriteHeight = 2*h/5;
        int spriteWidth = 2*w/5;
        return new Dimension(spriteWidth, spriteHeight);
    }

    public void paintSprites(Graphics g)
    {
        int h = this.getHeight();
        int w = this.getWidth();

        Dimension spriteSize = this.getSpriteSize();

        // (clear the panel of its current output) - this is done in the superclass

        // load our sprite images
        Pair<BufferedImage, BufferedImage> activePokemonSprites = this.getActivePokemonSprites();

        BufferedImage b1ActivePokemonBackSprite = activePokemonSprites.getFirst();
        BufferedImage b2ActivePokemonFrontSprite = activePokemonSprites.getSecond();

        BufferedImage b1ActivePokemonSprite = this.scale(b1ActivePokemonBackSprite, spriteSize);
        BufferedImage b2ActivePokemonSprite = this.scale(b2ActivePokemonFrontSprite, spriteSize);

        // The cast relies on Swing passing a Graphics2D to paintComponent.
        Graphics2D g2d = (Graphics2D)g;
        // Team 1 is centred in the left sprite-width column and bottom-aligned. On 700x600 the
        // sprite is 280x240, so x = 140 - 140 = 0 and y = 600 - 240 = 360.
        g2d.drawImage(b1ActivePokemonSprite, (int)spriteSize.getWidth()/2 - b1ActivePokemonSprite.getWidth()/2, h - b1ActivePokemonSprite.getHeight(), this);
        // Team 2 is centred in the right sprite-width column at the top: x = 700 - 140 - 140 =
        // 420, y = 0.
        g2d.drawImage(b2ActivePokemonSprite, w - (int)spriteSize.getWidth()/2 - b2ActivePokemonSprite.getWidth()/2, 0, this);
    }

    public void paintHeader(Graphics2D g2d, Pokemon pokemon, Dimension bounds, Dimension position)
    {
        FontMetrics fontMetrics = g2d.getFontMetrics(g2d.getFont());

        // A null nickname falls back to the species name.
        String pokeNick = pokemon.getNickName() == null ? pokemon.getSpeciesName() : pokemon.getNickName();
        // Pads the name to the length of the longest name. With a 10-character longest name,
        // "Pikachu" gets 3 spaces plus the separator: "Pikachu    L.:81". A longer nickname gives
        // a negative count, so no padding is added.
        int maxLength = this.getCoreRegistry().getLongestPokemonName().length() - pokeNick.length();
        StringBuilder sb = new StringBuilder();
        sb.append(pokeNick);
        for(int i = 0; i < maxLength; ++i) { sb.append(" "); }
        sb.append(" ");
        sb.append("L.:");
        sb.append(pokemon.getLevel() + "");
        // The baseline sits 2/3 of a line below the position, so the first row lies inside the
        // subpanel's top edge.
        g2d.drawString(sb.toString(), (int)position.getWidth(), (int)position.getHeight() + 2*fontMetrics.getHeight()/3);
    }

    /**
     * Unlike the other rows, this one uses the position's height directly as the baseline.
     */
    public void paintStatMultsAndHeight(Graphics2D g2d, Pokemon pokemon, Dimension bounds, Dimension position)
    {
        Font statusFont = g2d.getFont();

        StringBuilder sb = new StringBuilder();
        // Fixed order, with HP left out. The seven values are joined with no separator, and the
        // height follows after a single space.
        for (Stat stat : new Stat[]{Stat.ATK, Stat.DEF, Stat.SPD, Stat.SPATK, Stat.SPDEF, Stat.ACC, Stat.EVASIVE})
        {
            String statVal = pokemon.getStatMultiplier(stat) + "";
            sb.append(statVal);
        }
        sb.append(" ");
        sb.append(pokemon.getHeight() + "");
        String displayText = sb.toString();

        g2d.drawString(displayText, (int)position.getWidth(), (int)position.getHeight());

        g2d.setFont(statusFont);
    }

    /**
     * The HP row is drawn at 2/6 of the subpanel height and the flag row at 3/6, below the header
     * at 0 and the bar at 1/6.
     */
    public void paintHPTextAndStatuses(Graphics2D g2d, Pokemon pokemon, Dimension bounds, Dimension position)
    {
        int subpanelHeight = (int)bounds.getHeight();

        FontMetrics fontMetrics = g2d.getFontMetrics(g2d.getFont());

        // e.g.
        // 58/79   SLP     FCS
        // CFN TRP SD FLCH 
        int maxHPLength  = 4 - (pokemon.getCurrentStat(Stat.HP) + "").length() + (4 - (pokemon.getInitialStat(Stat.HP) + "").length());
        // Uses the status's string form. A status longer than 3 characters gives a negative count,
        // which adds no spaces.
        int maxNVSLength = 3 - (pokemon.getNonVolatileStatus() + "").length() + (3 - ((pokemon.getFlag(Flag.FOCUS_ENERGY))  ? "FCS" : "").length());

        StringBuilder sb = new StringBuilder();
        sb.append(pokemon.getCurrentStat(Stat.HP) + "");
        sb.append("/");
        sb.append(pokemon.getInitialStat(Stat.HP) + "");
        for (int i = 0; i < maxHPLength; ++i) { sb.append(" "); }


        sb.append(pokemon.getNonVolatileStatus() + "");
        for (int i = 0; i < maxNVSLength; ++i) { sb.append(" "); }
        sb.append(" ");
        sb.append((pokemon.getFlag(Flag.FOCUS_ENERGY)) ? "FCS" : "");
        for (int i = 0; i < 3-((pokemon.getFlag(Flag.FOCUS_ENERGY)) ? "FCS" : "").length(); ++i) { sb.append(" "); }
        g2d.drawString(sb.toString(), (int)position.getWidth(), (int)position.getHeight() + 2*fontMetrics.getHeight()/3 + 2*subpanelHeight/6);

        // second row
        sb = new StringBuilder();
        // Each flag has a fixed-width slot of 3, 3, 2 and 4 characters, left blank when the flag
        // is unset and separated by single spaces, so set flags keep their columns.
        sb.append((pokemon.getFlag(Flag.CONFUSED)) ? "CFN" : "");
        for (int i = 0; i < 3-((pokemon.getFlag(Flag.CONFUSED)) ? "CFN" : "").length(); ++i) { sb.append(" "); }

        sb.append(" ");
        sb.append((pokemon.getFlag(Flag.TRAPPED)) ? "TRP" : "");
        for (int i = 0; i < 3-((pokemon.getFlag(Flag.TRAPPED)) ? "TRP" : "").length(); ++i) { sb.append(" "); }

        sb.append(" ");
        sb.append((pokemon.getFlag(Flag.SEEDED)) ? "SD" : "");
        for (int i = 0; i < 2-((pokemon.getFlag(Flag.SEEDED)) ? "SD" : "").length(); ++i) { sb.append(" "); }

        sb.append(" ");
        sb.append((pokemon.getFlag(Flag.FLINCHED)) ? "FLCH" : "");
        for (int i = 0; i < 4-((pokemon.getFlag(Flag.FLINCHED)) ? "FLCH" : "").length(); ++i) { sb.append(" "); }

        g2d.drawString(sb.toString(), (int)position.getWidth(), (int)position.getHeight() + 2*fontMetrics.getHeight()/3 + 3*subpanelHeight/6);
    }

    public void paintHPBar(Graphics2D g2d, Pokemon pokemon, Dimension bounds, Dimension position)
    {
        int subpanelHeight = (int)bounds.getHeight();

        FontMetrics fontMetrics = g2d.getFontMetrics(g2d.getFont());

        // BEGIN DRAWING HP BAR
        String hpBar = "HP:";
        // The label sits in the row at 1/6 of the subpanel height, between the header and the HP
        // text.
        g2d.drawString(hpBar, (int)position.getWidth(), (int)position.getHeight() + 2*fontMetrics.getHeight()/3 + 1*(subpanelHeight/6));
        Color hpBarColor = Color.GREEN;
        // Casting before dividing keeps the fraction. 58/79 is 0.734, which stays green; 15/79 is
        // 0.19, which turns red.
        double percentHPLeft = (double)pokemon.getCurrentStat(Stat.HP) / pokemon.getInitialStat(Stat.HP);
        if (percentHPLeft < 0.20) { hpBarColor = Color.RED; }
        else if (percentHPLeft < 0.50) { hpBarColor = Color.YELLOW; }
        // The bar's full length is the widest possible header minus the "HP:" label, so a full bar
        // ends at the header's right edge.
        int maxStringLength = fontMetrics.stringWidth(this.getCoreRegistry().getLongestPokemonName() + " L.:100");
        int hpBarStartLength = fontMetrics.stringWidth(hpBar);
        // With a subpanel height of 360, each term is divided separately: the top is 60 + 30 - 22
        // = 68 px below the position and the bar is 36 px tall.
        Rectangle hpBarRect = new Rectangle((int)position.getWidth()+hpBarStartLength,
                                            (int)position.getHeight()+subpanelHeight/6+subpanelHeight / 12 - subpanelHeight / 16,
                                            (int)(percentHPLeft * (maxStringLength-hpBarStartLength)), 
                                            subpanelHeight / 10);
        g2d.setColor(hpBarColor);
        g2d.fill(hpBarRect);
        // Resets the colour so later drawString calls are not drawn in the bar colour.
        g2d.setColor(Color.BLACK);
    }

    /**
     * Draws one Pokemon's block in order: header, HP text, then bar. All three share one bounds
     * and one origin, and the Dimension's width and height serve as x and y.
     */
    public void paintActivePokemonDescriptor(Graphics2D g2d, Pokemon pokemon, Dimension fullPanelBounds, Dimension subpanelPosition)
    {
        this.paintHeader(g2d, pokemon, fullPanelBounds, subpanelPosition);
        this.paintHPTextAndStatuses(g2d, pokemon, fullPanelBounds, subpanelPosition);
        this.paintHPBar(g2d, pokemon, fullPanelBounds, subpanelPosition);
    }

    public void paintActivePokemonDescriptor(Graphics g)
    {
        // subpanel is a subsection of the parent JPanel which is setup to display ONE pokemon's information
        int panelHeight = this.getHeight();
        int panelWidth = this.getWidth();
        Pokemon b1ActivePokemon = this.getBattle().getTeam1().getActivePokemon();
        Pokemon b2ActivePokemon = this.getBattle().getTeam2().getActivePokemon();

        Dimension spriteSize = this.getSpriteSize();

        // The text area is the panel minus one sprite: 700x600 leaves 420x360.
        int subpanelHeight = panelHeight - (int)spriteSize.getHeight();
        int subpanelWidth = panelWidth - (int)spriteSize.getWidth();
        // impose on top of the sprite (leaving the entire bottom of the subsection free to carry the text)

        Graphics2D g2d = (Graphics2D)g;
        Font statusFont = g2d.getFont();
        FontMetrics fontMetrics = g2d.getFontMetrics(g2d.getFont());
        // One header line must fit 1/6 of the text area's height. The scaled font stays set on g,
        // so paintTurnNumber also uses it.
        statusFont = this.scale(statusFont, fontMetrics, new Dimension(subpanelWidth, subpanelHeight/6));
        
        g2d.setFont(statusFont);

        // Team 1's block starts to the right of its sprite column at y = 360, level with the top
        // of its sprite.
        this.paintActivePokemonDescriptor(g2d, b1ActivePokemon, new Dimension(subpanelWidth, subpanelHeight), new Dimension((int)spriteSize.getWidth(), subpanelHeight));
        // Team 2's block starts at the top-left corner, beside its sprite.
        this.paintActivePokemonDescriptor(g2d, b2ActivePokemon, new Dimension(subpanelWidth, subpanelHeight), new Dimension(0,0));
        this.paintStatMultsAndHeight(g2d, b1ActivePokemon, new Dimension(subpanelWidth, subpanelHeight), new Dimension(0, subpanelHeight));

        // The sprite is fetched and scaled again only to read its width, so the stat line lines up
        // with team 2's sprite's left edge.
        Pair<BufferedImage, BufferedImage> activePokemonSprites = this.getActivePokemonSprites();
        BufferedImage b2ActivePokemonFrontSprite = activePokemonSprites.getSecond();
        BufferedImage b2ActivePokemonSprite = this.scale(b2ActivePokemonFrontSprite, spriteSize);
        // That left edge is x = 420, and the line sits one text line below the sprite's bottom at
        // 240.
        this.paintStatMultsAndHeight(g2d, b2ActivePokemon, new Dimension(subpanelWidth, subpanelHeight), new Dimension(this.getWidth() - (int)spriteSize.getWidth()/2 - b2ActivePokemonSprite.getWidth() / 2, (int)spriteSize.getHeight() + g2d.getFontMetrics(statusFont).getHeight()));
    }

    public void paintTurnNumber(Graphics g)
    {
        Dimension spriteSize = this.getSpriteSize();

        FontMetrics fontMetrics = g.getFontMetrics(g.getFont());
        // Drawn at the left, one line below the sprite height, in whatever font g currently holds.
        g.drawString("Turn: " + this.getBattle().getTurnNumber(), 0, (int)spriteSize.getHeight() + fontMetrics.getHeight());
    }

    /**
     * This method IS OVERRIDDEN
     */
    @Override
    public void paintComponent(Graphics g)
    {
        // this will erase/clear the image for us (by the hook by which the GUI displays content here in the first place)
        super.paintComponent(g);
        
        // Order matters: the sprites go first so the text draws over them, and the descriptor sets
        // the scaled font before the turn number is drawn.
        this.paintSprites(g);
        this.paintActivePokemonDescriptor(g);
        this.paintTurnNumber(g);
    }

    public static void main(String[] args)
    {
        try {
            CoreRegistry coreRegistry = new CoreRegistry();
            SpriteRegistry spriteRegistry = new SpriteRegistry(coreRegistry);

            // Both teams get one Pokemon from identical spawnPokemon arguments, so the two sides
            // start the same.
            Team team1 = new Team(new Pokemon[]{coreRegistry.spawnPokemon(25, 81, new int[]{7, 8, 13, 5, 9, 9, 1, 1}, new int[]{22850, 23140, 17280, 24795, 19625, 19625, 1, 1})}, null);
            Team team2 = new Team(new Pokemon[]{coreRegistry.spawnPokemon(25, 81, new int[]{7, 8, 13, 5, 9, 9, 1, 1}, new int[]{22850, 23140, 17280, 24795, 19625, 19625, 1, 1})}, null);


            Battle battle = new Battle(team1, team2);

            JFrame frame = new JFrame("Pokemon");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(new BattlePanel(battle, coreRegistry, spriteRegistry));
            frame.pack();
            // A null argument centres the window on the screen.
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        } catch (IOException e) {
            // An IOException from loading the registries is printed, and no window is shown.
            e.printStackTrace();
        }
    }

}
