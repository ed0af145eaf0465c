/*
 * Animates one image sheet by time. Each init method fills two tables, source rectangles and
 * per-frame timings, sets the origin and looping, and calls computeWindows to turn durations into
 * cumulative time windows. drawAt asks frameAt which frame covers a moment, then drawFrame clips
 * to that frame's box and draws the sheet shifted so only that region shows. The dispatching init
 * methods choose a preset from a small number.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Sprite
{
    public Bitmap sheet;
    public int originX;
    public int originY;
    /**
     * Rows of {x, y, width, height}: a frame's region on the sheet.
     */
    public int frameRects[][];
    /**
     * Rows of {rect index, x offset, y offset, duration ms}; drawFrame adds the offsets to the
     * origin.
     */
    public int frameTimings[][];
    /**
     * Per frame {start, end} in ms after startTime, built by computeWindows.
     */
    public long frameWindows[][];
    /**
     * Frame found by the last lookup; frameAt starts its search here.
     */
    public int currentFrame;
    public long startTime;
    public long totalDuration;
    public boolean looping;

    public Sprite(Bitmap image)
    {
        startTime = 0L;
        currentFrame = 0;
        totalDuration = 0L;
        sheet = image;
    }

    public final void initPreset(int x, int y, boolean loop, byte kind)
    {
        originX = x;
        originY = y;
        looping = loop;
        frameRects = new int[3][4];
        frameRects = (new int[][] {
            {
                150, 0, 50, 45
            }, {
                200, 0, 50, 45
            }, {
                250, 0, 50, 45
            }
        });
        frameTimings = new int[3][4];
        frameTimings = (new int[][] {
            {
                0, 0, 0, 200
            }, {
                1, 0, 0, 400
            }, {
                2, 0, 0, 600
            }
        });
        computeWindows();
    }

    public final void initStill(int x, int y, boolean loop)
    {
        originX = x;
        originY = y;
        looping = loop;
        frameRects = new int[3][4];
        frameRects = (new int[][] {
            {
                300, 0, 50, 50
            }
        });
        frameTimings = new int[1][4];
        frameTimings = (new int[][] {
            {
                0, 0, 0, 500
            }
        });
        computeWindows();
    }

    public final void initRoll(int x, int y, boolean loop)
    {
        originX = x;
        originY = y;
        looping = true;
        frameRects = new int[3][4];
        frameRects = (new int[][] {
            {
                0, 0, 50, 40
            }, {
                50, 0, 50, 40
            }, {
                100, 0, 50, 40
            }
        });
        frameTimings = (new int[][] {
            {
                0, 0, 0, 50
            }, {
                1, 0, 0, 60
            }, {
                2, 0, 0, 70
            }
        });
        computeWindows();
    }

    public final void initByType(int x, int y, boolean loop, byte kind)
    {
        // Kinds 0, 1 and 2 give 500, 100 and 400 ms per frame; any other kind leaves the tables as
        // they were.
        switch(kind)
        {
        case 0:
            initBlink(x, y, loop);
            break;

        case 1:
            initFast(x, y, loop);
            break;

        case 2:
            initMedium(x, y, loop);
            break;
        }
    }

    public final void initBlink(int x, int y, boolean loop)
    {
        originX = x;
        originY = y;
        looping = loop;
        frameRects = new int[3][4];
        frameRects = (new int[][] {
            {
                0, 0, 50, 45
            }, {
                50, 0, 50, 45
            }, {
                100, 0, 50, 45
            }
        });
        frameTimings = new int[3][4];
        frameTimings = (new int[][] {
            {
                0, 0, 0, 500
            }, {
                1, 0, 0, 500
            }, {
                2, 0, 0, 500
            }
        });
        computeWindows();
    }

    public final void initByKind(int x, int y, boolean loop, byte b)
    {
        // Kinds 2 and 4 use the slow preset, 5 pulse, 6 small and every other kind shake; all of
        // them loop whatever loop says.
        switch (b)
        {
        default:
            initShake(x, y, true);
            break;
        case 2:
        case 4:
            initSlow(x, y, true);
            break;
        case 5:
            initPulse(x, y, true);
            break;
        case 6:
            initSmall(x, y, true);
            break;
        }
    }

    public final void initFast(int x, int y, boolean loop)
    {
        originX = x;
        originY = y;
        looping = loop;
        frameRects = new int[3][4];
        frameRects = (new int[][] {
            {
                0, 0, 50, 45
            }, {
                50, 0, 50, 45
            }, {
                100, 0, 50, 45
            }
        });
        frameTimings = new int[3][4];
        frameTimings = (new int[][] {
            {
                0, 0, 0, 100
            }, {
                1, 0, 0, 100
            }, {
                2, 0, 0, 100
            }
        });
        computeWindows();
    }

    public final void initByVariant(int x, int y, boolean loop, byte variant)
    {
        // Variant 5 slides, 6 flashes and any other wobbles; all of them loop.
        switch(variant)
        {
        case 5:
            initSlide(x, y, true);
            break;
        case 6:
            initFlash(x, y, true);
            break;
        default:
            initWobble(x, y, true);
            break;
        }
    }

    public final void initMedium(int x, int y, boolean loop)
    {
        originX = x;
        originY = y;
        looping = loop;
        frameRects = new int[3][4];
        frameRects = (new int[][] {
            {
                0, 0, 50, 45
            }, {
                50, 0, 50, 45
            }, {
                100, 0, 50, 45
            }
        });
        frameTimings = new int[3][4];
        frameTimings = (new int[][] {
            {
                0, 0, 0, 400
            }, {
                1, 0, 0, 400
            }, {
                2, 0, 0, 400
            }
        });
        computeWindows();
    }

    public final void initLong(int x, int y, boolean loop)
    {
        originX = x;
        originY = y;
        looping = loop;
        frameRects = new int[3][4];
        frameRects = (new int[][] {
            {
                0, 0, 100, 10
            }, {
                0, 10, 100, 10
            }, {
                90, 20, 85, 10
            }
        });
        frameTimings = new int[3][4];
        frameTimings = (new int[][] {
            {
                0, 0, 0, 2000
            }, {
                1, 0, 0, 2000
            }, {
                2, 0, 0, 2000
            }
        });
        computeWindows();
    }

    public final void initSmall(int x, int y, boolean loop)
    {
        originX = x;
        originY = y;
        looping = loop;
        frameRects = new int[3][4];
        frameRects = (new int[][] {
            {
                0, 0, 30, 30
            }, {
                30, 0, 30, 30
            }, {
                60, 0, 30, 30
            }
        });
        frameTimings = new int[3][4];
        frameTimings = (new int[][] {
            {
                0, 0, 0, 200
            }, {
                1, 0, 0, 200
            }, {
                2, 0, 0, 200
            }
        });
        computeWindows();
    }

    public final void initSlow(int x, int y, boolean loop)
    {
        originX = x;
        originY = y;
        looping = loop;
        frameRects = new int[3][4];
        frameRects = (new int[][] {
            {
                5, 5, 20, 25
            }, {
                35, 5, 20, 25
            }, {
                65, 5, 20, 25
            }
        });
        frameTimings = new int[3][4];
        frameTimings = (new int[][] {
            {
                0, 0, 0, 600
            }, {
                1, 0, 0, 900
            }, {
                2, 0, 0, 1000
            }
        });
        computeWindows();
    }

    public final void initPulse(int x, int y, boolean loop)
    {
        originX = x;
        originY = y;
        looping = loop;
        frameRects = new int[3][4];
        frameRects = (new int[][] {
            {
                5, 0, 20, 30
            }, {
                35, 0, 20, 30
            }, {
                65, 0, 20, 30
            }
        });
        frameTimings = new int[3][4];
        frameTimings = (new int[][] {
            {
                0, 0, 0, 200
            }, {
                1, 0, 0, 200
            }, {
                2, 0, 0, 200
            }
        });
        computeWindows();
    }

    public final void initShake(int x, int y, boolean loop)
    {
        originX = x;
        originY = y;
        looping = loop;
        frameRects = new int[3][4];
        frameRects = (new int[][] {
            {
                0, 0, 30, 30
            }, {
                30, 0, 30, 30
            }, {
                60, 0, 30, 30
            }
        });
        frameTimings = new int[3][4];
        // The -5, -5 offsets draw each frame 5 px up and left of the origin; the middle frame
        // lasts half as long.
        frameTimings = (new int[][] {
            {
                0, -5, -5, 200
            }, {
                1, -5, -5, 100
            }, {
                2, -5, -5, 200
            }
        });
        computeWindows();
    }

    public final void initWobble(int x, int y, boolean loop)
    {
        originX = x;
        originY = y;
        looping = loop;
        frameRects = new int[3][4];
        frameRects = (new int[][] {
            {
                90, 0, 30, 30
            }, {
                120, 0, 30, 30
            }, {
                150, 0, 30, 30
            }
        });
        frameTimings = new int[3][4];
        // Offsets -5, 5 draw each frame 5 px left of and 5 px below the origin.
        frameTimings = (new int[][] {
            {
                0, -5, 5, 400
            }, {
                1, -5, 5, 400
            }, {
                2, -5, 5, 400
            }
        });
        computeWindows();
    }

    public final void initFlash(int x, int y, boolean loop)
    {
        originX = x;
        originY = y;
        looping = loop;
        frameRects = new int[3][4];
        frameRects = (new int[][] {
            {
                90, 0, 30, 30
            }, {
                120, 0, 30, 30
            }, {
                150, 0, 30, 30
            }
        });
        frameTimings = new int[3][4];
        frameTimings = (new int[][] {
            {
                0, 0, 0, 200
            }, {
                1, 0, 0, 200
            }, {
                2, 0, 0, 200
            }
        });
        computeWindows();
    }

    public final void initSlide(int x, int y, boolean loop)
    {
        originX = x;
        originY = y;
        looping = loop;
        frameRects = new int[3][4];
        frameRects = (new int[][] {
            {
                90, 0, 30, 30
            }, {
                120, 0, 30, 30
            }, {
                150, 0, 30, 30
            }
        });
        frameTimings = new int[3][4];
        // Frames are shifted 5 px left with no vertical offset.
        frameTimings = (new int[][] {
            {
                0, -5, 0, 400
            }, {
                1, -5, 0, 400
            }, {
                2, -5, 0, 400
            }
        });
        computeWindows();
    }

    // Builds the [start, end) time window of each frame and the total duration.
    private void computeWindows()
    {
        frameWindows = new long[frameTimings.length][];
        long end = 0L;
        // E.g. 600, 900 and 1000 ms give [0,600], [600,1500], [1500,2500] and a total of 2500;
        // each end is the next frame's start.
        for(int j = 0; j < frameTimings.length; j++)
        {
            long start = end;
            end += frameTimings[j][3];
            long[] window = {
                start, end
            };
            frameWindows[j] = window;
        }

        totalDuration = end;
    }

    public final boolean drawAt(Graphics g, long time)
    {
        int frameIndex = frameAt(time);
        return drawFrame(g, frameIndex);
    }

    public final boolean drawFrame(Graphics g, int i)
    {
        // -1 means no frame is due, as when a non-looping sprite has run out, and the caller
        // learns it from the false result.
        if(i == -1)
            return false;
        int rectIdx = frameTimings[i][0];
        // clipRect only narrows the current clip, so callers set a wider clip first. E.g. small
        // frame 1, rect (30,0,30,30), origin (10,20): clip (10,20,30,30) and sheet drawn at
        // (-20,20), exposing just that frame.
        g.clipRect(frameTimings[i][1] + originX, frameTimings[i][2] + originY, frameRects[rectIdx][2], frameRects[rectIdx][3]);
        g.drawImage(sheet.image, (frameTimings[i][1] - frameRects[rectIdx][0]) + originX, (frameTimings[i][2] - frameRects[rectIdx][1]) + originY, 0);
        return true;
    }

    public final int frameAt(long time)
    {
        long elapsed;
        // Past the total, a non-looping sprite reports -1 while a looping one wraps.
        if((elapsed = time - startTime) > totalDuration)
        {
            if(!looping)
                return -1;
            elapsed = time % totalDuration;
        }
        // The search only moves forward, so it restarts from frame 0 when elapsed falls before the
        // cached frame's window.
        if(elapsed < frameWindows[currentFrame][0])
            currentFrame = 0;
        
        // Ends are inclusive: with 500 ms frames, elapsed 500 stays on frame 0 and 700 moves to
        // frame 1; running past the last window returns -1.
        while(elapsed > frameWindows[currentFrame][1]) 
        {
            currentFrame++;
            if(currentFrame >= frameWindows.length)
                return -1;
        }
        
        return currentFrame;
    }
}
