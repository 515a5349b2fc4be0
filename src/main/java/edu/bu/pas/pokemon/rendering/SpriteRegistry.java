/*
 * Loads each Pokemon's front and back sprite, plus one substitute image per side, from the
 * classpath when it is constructed, and hands them out by zero-based index. Both lists are filled
 * in order, so slot i holds the image from file i + 1. All images are read up front, and any
 * IOException propagates out of the constructor. main only constructs the registry to run that
 * loading.
 */
package edu.bu.pas.pokemon.rendering;

import edu.bu.pas.pokemon.core.CoreRegistry;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class SpriteRegistry
{
    /**
     * Paths are relative to the classpath root and resolved through the system class loader.
     */
    public static final String  spriteBasePath              = "edu/bu/pas/pokemon/data/assets/sprites";
    public static final String  frontSpriteBasePath         = spriteBasePath + "/front";
    public static final String  backSpriteBasePath          = spriteBasePath + "/back";
    public static final String  moveSpriteBasePath          = spriteBasePath + "/moves";
    public static final String  moveTypeSpriteBasePath      = spriteBasePath + "/moveTypes";
    public static final String  typeSpriteBasePath          = spriteBasePath + "/types";

    private CoreRegistry        coreRegistry;

    private List<BufferedImage> frontSprites;
    private List<BufferedImage> backSprites;

    private BufferedImage       frontSubstituteSprite;
    private BufferedImage       backSubstituteSprite;

    public SpriteRegistry(CoreRegistry coreRegistry) throws IOException
    {
        this.coreRegistry = coreRegistry;
        // This only reserves capacity: the lists start empty and are filled by add in the loop.
        this.frontSprites = new ArrayList<>(coreRegistry.getNumPokemon());
        this.backSprites = new ArrayList<>(coreRegistry.getNumPokemon());

        for (int i = 0; i < coreRegistry.getNumPokemon(); ++i)
        {
            // Sprite files are numbered from 1, one above the list slot they fill.
            int fileNumber = i + 1;
            // getSystemResource returns null for a file that is not on the classpath, and
            // ImageIO.read refuses that null, so a missing sprite file makes construction fail.
            // Reading from the URL closes each stream it opens.
            this.getBackSprites().add(ImageIO.read(ClassLoader.getSystemResource(backSpriteBasePath+"/" + fileNumber + ".png")));
            this.getFrontSprites().add(ImageIO.read(ClassLoader.getSystemResource(frontSpriteBasePath+"/" + fileNumber + ".png")));
        }
        // The substitute images are read after the numbered sprites, under the same failure rules.
        this.backSubstituteSprite = ImageIO.read(ClassLoader.getSystemResource(backSpriteBasePath+"/substitute" + ".png"));
        this.frontSubstituteSprite = ImageIO.read(ClassLoader.getSystemResource(frontSpriteBasePath+"/substitute" + ".png"));
    }

    private List<BufferedImage> getFrontSprites()
    {
        return this.frontSprites;
    }

    private List<BufferedImage> getBackSprites()
    {
        return this.backSprites;
    }

    /**
     * idx is zero-based. ArrayList.get throws IndexOutOfBoundsException outside 0 to
     * getNumPokemon() - 1.
     */
    public BufferedImage getFrontSprite(int idx)
    {
        return this.getFrontSprites().get(idx);
    }

    public BufferedImage getBackSprite(int idx)
    {
        return this.getBackSprites().get(idx);
    }

    public BufferedImage getFrontSubstituteSprite()
    {
        return this.frontSubstituteSprite;
    }

    public BufferedImage getBackSubstituteSprite()
    {
        return this.backSubstituteSprite;
    }
    
    /**
     * Builds both registries only to check that every sprite loads, and prints any IOException.
     */
    public static void main(String args[]) {
        try
        {
            CoreRegistry coreRegistry = new CoreRegistry();
            SpriteRegistry spriteRegistry = new SpriteRegistry(coreRegistry);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
