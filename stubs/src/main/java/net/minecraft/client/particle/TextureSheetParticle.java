// Stand-in for Minecraft's TextureSheetParticle: a sized quad with a sprite.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class TextureSheetParticle extends Particle {
    /**
     * Fixed 0.1 here; vanilla starts it at random between 0.1 and 0.2.
     */
    protected float quadSize = 0.1f;
    protected String sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    public void pickSprite(SpriteSet sprites) { sprite = sprites.get(random); }

    public float getQuadSize(float partialTick) { return quadSize; }
}
