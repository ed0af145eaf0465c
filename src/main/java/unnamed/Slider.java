package unnamed;

import com.veldator.alexander.AlexanderMIDlet;

import javax.microedition.lcdui.Graphics;

public final class Slider {

    public static final byte[] spritePerType = new byte[]{0, 1, 2};
    public static final byte[]	imagePerType = new byte[]{8, 9, 10};
    public static final byte[]	stepsPerType = new byte[]{10, 10, 10};
    public static final byte[]	speedPerType = new byte[]{9, 9, 9};
    public static final long[]	delayPerType = new long[]{50L, 50L, 50L};
    public static final int[]	durationPerType = new int[]{1000, 300, 1500};
    public static final byte[]	levelPerType = new byte[]{1, 1, 2};
    private AlexanderMIDlet midlet;
    public byte index;
    public byte direction;
    public byte lastDirection;
    public long startTime;
    public long keyTime;
    public long lastKeyTime;
    public byte imageIndex;
    public long keyDelay;
    public byte level;
    public byte target;
    public long elapsed;
    public int duration;
    public byte stepsLeft;
    public byte speed = 1;
    public int x;
    public int y;
    public int width;
    public int height;
    public TaskList[] columns;
    public long holdStart = 0L;

    public Slider(byte index, AlexanderMIDlet midlet) {
        this.midlet = midlet;
        this.index = index;
        this.stepsLeft = stepsPerType[this.index];
        this.speed = speedPerType[this.index];
        this.imageIndex = imagePerType[this.index];
        this.width = 50;
        this.height = 45;
        this.lastKeyTime = System.currentTimeMillis();
        this.startTime = System.currentTimeMillis();
        this.level = levelPerType[this.index];
        this.keyTime = System.currentTimeMillis();
        this.keyDelay = delayPerType[this.index];
        this.duration = durationPerType[this.index];
        this.elapsed = this.duration;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void reset() {
        this.x = 0;
        this.y = Layout.bottomLimit;
    }

    public final void handleKey(char action) {
        this.keyTime = System.currentTimeMillis();
        if(this.keyTime - this.lastKeyTime >= this.keyDelay) {
            this.lastKeyTime = System.currentTimeMillis();
            switch(action) {
                case '\u0003':
                case '4':
                    if(this.x - this.speed >= -22) {
                        this.x -= this.speed;
                        this.direction = 1;
                    }
                    break;
                case '\u0004':
                case '6':
                    if(this.x + this.speed <= (LevelData.columnsPerLevel[this.target] + 1) * 15 - this.width) {
                        this.x += this.speed;
                        this.direction = 2;
                    }
            }
        }

    }

    public final long getElapsed() {
        if(this.elapsed < this.duration) {
            this.elapsed = System.currentTimeMillis() - this.startTime;
        }

        return this.elapsed;
    }

    public final void launch() {
        if(this.elapsed >= this.duration) {
            this.elapsed = 0L;
            this.startTime = System.currentTimeMillis();
            this.direction = 3;
            // column under the centre of the slider
            byte column = (byte)((this.x + this.width / 2) / 15);
            BattleUnit projectile = new BattleUnit(this.imageIndex, this.midlet.level);
            projectile.initWeapon(this.x + this.width / 2, this.imageIndex);
            this.midlet.playSnd(AlexanderMIDlet.SND_FIRE);
            this.columns[column].tryAdd(projectile);
        }

    }

    public final void render(Graphics g) {
        if(this.direction == 9) {
            this.direction = this.lastDirection;
        } else {
            this.midlet.heroIdleSprites[this.index].originX = this.x;
            this.midlet.heroIdleSprites[this.index].originY = this.y;
            g.setClip(this.midlet.heroIdleSprites[this.index].originX, this.midlet.heroIdleSprites[this.index].originY, this.width, this.height);
            switch(this.direction) {
                case 0:
                    this.midlet.heroIdleSprites[this.index].drawFrame(g, 0);
                    break;
                case 1:
                    this.midlet.heroIdleSprites[this.index].drawFrame(g, 2);
                    break;
                case 2:
                    this.midlet.heroIdleSprites[this.index].drawFrame(g, 1);
                    break;
                case 3:
                    this.midlet.heroWalkSprites[this.index].originX = this.x;
                    this.midlet.heroWalkSprites[this.index].originY = this.y;
                    this.midlet.heroWalkSprites[this.index].startTime = System.currentTimeMillis();
                    this.direction = 4;
                    this.midlet.heroIdleSprites[this.index].drawFrame(g, 0);
                    break;
                case 4:
                    g.setClip(this.midlet.heroWalkSprites[this.index].originX, this.midlet.heroWalkSprites[this.index].originY, this.width, this.height);
                    if(!this.midlet.heroWalkSprites[this.index].drawAt(g, System.currentTimeMillis())) {
                        this.midlet.heroIdleSprites[this.index].drawFrame(g, 0);
                        this.direction = 0;
                    }
                    break;
                default:
                    break;
                case 6:
                    this.midlet.heroHitSprites[this.midlet.level.heroType].originX = this.x;
                    this.midlet.heroHitSprites[this.midlet.level.heroType].originY = this.y;
                    g.setClip(this.midlet.heroHitSprites[this.midlet.level.heroType].originX, this.midlet.heroHitSprites[this.midlet.level.heroType].originY, this.width, this.height);
                    this.midlet.heroHitSprites[this.midlet.level.heroType].drawFrame(g, 0);
                    if(this.holdStart == 0L) {
                        this.holdStart = System.currentTimeMillis();
                    }

                    if(System.currentTimeMillis() - this.holdStart > 100L) {
                        this.direction = 7;
                        this.holdStart = 0L;
                    }
                    break;
                case 7:
                    if(this.holdStart == 0L) {
                        this.holdStart = System.currentTimeMillis();
                    }

                    if(System.currentTimeMillis() - this.holdStart > 100L) {
                        this.direction = 8;
                        this.holdStart = 0L;
                    }
                    break;
                case 8:
                    this.midlet.heroHitSprites[this.index].originX = this.x;
                    this.midlet.heroHitSprites[this.index].originY = this.y;
                    g.setClip(this.midlet.heroHitSprites[this.index].originX, this.midlet.heroHitSprites[this.index].originY, this.width, this.height);
                    this.midlet.heroHitSprites[this.index].drawFrame(g, 0);
                    if(this.holdStart == 0L) {
                        this.holdStart = System.currentTimeMillis();
                    }

                    if(System.currentTimeMillis() - this.holdStart > 100L) {
                        this.direction = 0;
                        this.holdStart = 0L;
                    }
                    break;
            }
        }

    }

    public final boolean tick() {
        --this.stepsLeft;
        if(this.direction != 9) {
            this.lastDirection = this.direction;
            this.direction = 9;
        }

        return this.stepsLeft <= 0;
    }
}
