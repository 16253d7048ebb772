// Stand-in for Minecraft's client main class (net.minecraft.client.Minecraft): only what the Stamp
// Album mod calls, plus the hooks the host needs.
//
// Host hooks: set f_91074_ (player) and f_91073_ (level) on login and back to null on logout;
// setResourceManager(...) before client reload listeners run; read f_91080_ for the current screen
// and change it with m_91152_; call runTasks() once per tick/command to run queued m_6937_ tasks;
// guiWidth/guiHeight give the scaled window size new screens get.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    /** font */
    public final Font f_91062_ = new Font();
    /** player: null until the host logs a player in. */
    public LocalPlayer f_91074_;
    /** level: null until the host logs a player in. */
    public ClientLevel f_91073_;
    /** screen: the open screen, or null. */
    public Screen f_91080_;

    /** Scaled GUI size given to screens (a 1920 x 1080 window at GUI scale 4). */
    public int guiWidth = 480;
    public int guiHeight = 270;

    private final ToastComponent toasts = new ToastComponent(this);
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private ResourceManager resourceManager;

    /** getInstance: the one client, made on first use. */
    public static synchronized Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Host hook: replaces the client (for example a fresh one per test). */
    public static synchronized void setInstance(Minecraft minecraft) {
        instance = minecraft;
    }

    /** setScreen: the old screen is told it is removed, the new one is sized and initialised. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null && old != screen) {
            old.m_7861_();
        }
        if (screen != null) {
            screen.m_6575_(this, guiWidth, guiHeight);
        }
    }

    /** getToasts */
    public ToastComponent m_91300_() {
        return toasts;
    }

    /** getResourceManager */
    public ResourceManager m_91098_() {
        return resourceManager;
    }

    /** Host hook: the client's resource manager. */
    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /**
     * execute: queues the task for the client thread; it runs at the next runTasks(). Tasks that
     * queue more tasks see them run in the same runTasks(), after the ones already queued.
     */
    public void m_6937_(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /** Host hook: runs every queued task (and those they queue) until none is left. */
    public void runTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }
}
