// Stand-in for Forge's mod loader and the game itself: the host launcher that loads the Stamp Album
// mod as Forge would, starts a small server, logs one player in and turns typed lines into commands,
// game events and screen input. Not part of the mod; tests drive it through this same class.
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.lowdragmc.lowdraglib.networking.LDLNetworking;
import com.mojang.authlib.GameProfile;
import dev.latvian.mods.kubejs.KubeJSPluginLoader;
import dev.latvian.mods.kubejs.script.ScriptType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.FolderResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.AnimalTameEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfigs;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * The host: {@link #start(Options)} loads the mod and logs the player in, {@link #run(String)} runs
 * one typed line, {@link #main(String[])} reads lines from standard input. Everything the game shows
 * (chat, toasts, screens, tooltips) is printed and kept in {@link #output}.
 */
public final class Host {

    /** Start options; each also has a command-line flag (see {@link #main}). */
    public static final class Options {
        public Path gameDir;
        public final Set<String> mods = new LinkedHashSet<>();
        public Path dataPackDir;
        public Path resourcePackDir;
        public String scriptClass;
        public String playerName = "Player";
        public int permissionLevel = 4;
    }

    /**
     * One fixed name-based UUID is used on every run, so a reused game dir finds the saved player
     * file again; the game takes the UUID from the player's account profile instead.
     */
    private static final UUID PLAYER_UUID = UUID.nameUUIDFromBytes("stampalbum-host-player".getBytes(StandardCharsets.UTF_8));
    /**
     * The game ticks twenty times a second by itself, while the host ticks only when a typed line
     * asks; equip, inventory, near and enter each run this many ticks, which is ten game seconds'
     * worth.
     */
    private static final int SCAN_TICKS = 200;

    public final List<String> output = new ArrayList<>();
    private final PrintStream out;
    private final Options options;
    private final IEventBus modBus = new EventBus();
    private MinecraftServer server;
    private Commands commands;
    private ServerPlayer player;
    private KubeJSPluginLoader kubeJS;
    private boolean stopped;

    private Host(Options options, PrintStream out) {
        this.options = options;
        this.out = out;
    }

    public static Host start(Options options) throws Exception {
        return start(options, null);
    }

    /** Loads the mod, starts the server and logs the player in. {@code out} may be null (tests). */
    public static Host start(Options options, PrintStream out) throws Exception {
        if (options.gameDir == null) {
            options.gameDir = Files.createTempDirectory("stampalbum-game");
        }
        Host host = new Host(options, out);
        host.loadMods();
        host.startServer();
        host.login();
        return host;
    }

    // ---------------------------------------------------------------- loading

    private void loadMods() throws Exception {
        Files.createDirectories(options.gameDir);
        FMLPaths.gameDir = options.gameDir;
        ((EventBus) MinecraftForge.EVENT_BUS).clear();
        ModConfigs.clear();
        ModList.LOADED.clear();
        ModList.LOADED.addAll(List.of("minecraft", "forge", "ldlib"));
        ModList.LOADED.addAll(options.mods);
        Minecraft.setInstance(null);
        Player.chatHook = message -> print("[chat] " + message.getString());
        ToastComponent.onToast = text -> print("[toast] " + text);
        Bootstrap.m_135870_();

        ClassLoader loader = Host.class.getClassLoader();
        URL modsToml = loader.getResource("META-INF/mods.toml");
        if (modsToml == null) {
            throw new IllegalStateException("No META-INF/mods.toml on the class path");
        }
        Config toml;
        try (InputStream in = modsToml.openStream()) {
            toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        List<Config> mods = toml.get("mods");
        List<Class<?>> classes = classesBeside(modsToml, loader);
        for (Config mod : mods) {
            String modId = mod.get("modId");
            ModList.LOADED.add(modId);
            loadMod(modId, classes);
        }
        // KubeJS loads its plugins and scripts as mods are built, before the first resource reload.
        if (ModList.get().isLoaded("kubejs")) {
            kubeJS = KubeJSPluginLoader.load(loader, ModList.get()::isLoaded);
        }
        if (options.scriptClass != null) {
            if (kubeJS == null) {
                print("[host] kubejs is not loaded: script " + options.scriptClass + " skipped");
            } else {
                runScript(scriptClass(options.scriptClass, loader).getDeclaredConstructor().newInstance());
            }
        }

        // Of the mod-bus events the game posts while loading, only these four are sent here; there
        // is no FMLClientSetupEvent or load-complete event, so handlers for those never run under
        // the host.
        modBus.post(new RegisterCapabilitiesEvent());
        ModConfigs.loadAll();
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
        modBus.post(reload);
        FolderResourceManager assets = options.resourcePackDir == null
                ? FolderResourceManager.ofClasspath("assets", loader)
                : FolderResourceManager.ofClasspath("assets", loader, options.resourcePackDir);
        Minecraft.m_91087_().setResourceManager(assets);
        for (PreparableReloadListener listener : reload.getListeners()) {
            // Each listener reloads at once on this thread, whereas the game runs reload listeners
            // through separate prepare and apply stages on worker threads.
            listener.reloadNow(assets);
        }
    }

    /** A script is a class on the class path, or a {@code .java} file (default package) compiled here. */
    private static Class<?> scriptClass(String name, ClassLoader loader) throws Exception {
        if (!name.endsWith(".java")) {
            return Class.forName(name, true, loader);
        }
        Path source = Paths.get(name);
        Path classes = Files.createTempDirectory("stampalbum-script");
        String classPath = loader instanceof java.net.URLClassLoader urls
                ? Arrays.stream(urls.getURLs()).map(u -> Paths.get(u.getPath()).toString())
                        .collect(java.util.stream.Collectors.joining(java.io.File.pathSeparator))
                : System.getProperty("java.class.path");
        if (javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-proc:none", "-cp", classPath, "-d", classes.toString(), source.toString()) != 0) {
            throw new IllegalArgumentException("script " + name + " does not compile");
        }
        String className = source.getFileName().toString().replaceFirst("\\.java$", "");
        return Class.forName(className, true, new java.net.URLClassLoader(new URL[] {classes.toUri().toURL()}, loader));
    }

    /** A script class is a Consumer of the server bindings, or a Runnable. */
    @SuppressWarnings("unchecked")
    private void runScript(Object script) {
        if (script instanceof Consumer<?> consumer) {
            ((Consumer<Map<String, Object>>) consumer).accept(kubeJS.getBindings(ScriptType.SERVER));
        } else if (script instanceof Runnable runnable) {
            runnable.run();
        } else {
            throw new IllegalArgumentException(script.getClass() + " is neither a Consumer of bindings nor a Runnable");
        }
    }

    private void loadMod(String modId, List<Class<?>> classes) throws Exception {
        ModLoadingContext.setActive(modId, modBus);
        Class<?> entry = null;
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                entry = c;
            }
        }
        if (entry == null) {
            throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
        }
        entry.getDeclaredConstructor().newInstance();
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))
                    || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                continue;
            }
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
    }

    /** Every class in the class-path folder or jar that holds the given mods.toml. */
    private static List<Class<?>> classesBeside(URL modsToml, ClassLoader loader) throws Exception {
        String url = modsToml.toString();
        Path root;
        java.nio.file.FileSystem jar = null;
        if (url.startsWith("jar:")) {
            jar = java.nio.file.FileSystems.newFileSystem(Paths.get(new java.net.URI(url.substring(4, url.indexOf("!/")))));
            root = jar.getPath("/");
        } else {
            root = Paths.get(modsToml.toURI()).getParent().getParent();
        }
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String rel = root.relativize(p).toString().replace('\\', '/');
                if (rel.endsWith(".class") && !rel.contains("-")) {
                    classes.add(Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, loader));
                }
            }
        } finally {
            if (jar != null) {
                jar.close();
            }
        }
        return classes;
    }

    private void startServer() throws IOException {
        server = new MinecraftServer(options.gameDir.resolve("world"));
        server.resourceManager = options.dataPackDir == null
                ? FolderResourceManager.ofClasspath("data", Host.class.getClassLoader())
                : FolderResourceManager.ofClasspath("data", Host.class.getClassLoader(), options.dataPackDir);
        commands = new Commands();
        // Unlike the game, no ServerAboutToStartEvent or ServerStartingEvent comes before
        // ServerStartedEvent, and no AddReloadListenerEvent is posted, so server data reload
        // listeners are not collected.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    // ---------------------------------------------------------------- players

    private ServerPlayer newPlayer() {
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), new GameProfile(PLAYER_UUID, options.playerName));
        p.permissionLevel = options.permissionLevel;
        AttachCapabilitiesEvent<Entity> attach = new AttachCapabilitiesEvent<>(Entity.class, p);
        MinecraftForge.EVENT_BUS.post(attach);
        p.hostAttachCapabilities(attach.getCapabilities());
        return p;
    }

    /** Logs the player in: saved player data is read back, the client joins, then the server's login event. */
    public void login() throws IOException {
        player = newPlayer();
        player.hostDeserializeCaps(readPlayerData());
        server.m_6846_().hostAddPlayer(player);
        server.m_129783_().addEntity(player);
        LDLNetworking.setLocalPlayer(player);
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = new ClientLevel();
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player.m_36316_(), new ClientPacketListener(this::runCommand));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.f_91074_));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Logs the player out and saves its data, as the server does. */
    public void logout() throws IOException {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        writePlayerData(player.hostSerializeCaps());
        server.m_6846_().m_11286_(player);
        server.m_129783_().removeEntity(player);
        Minecraft mc = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.f_91074_));
        mc.m_91152_(null);
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        LDLNetworking.setLocalPlayer(null);
    }

    /** The player dies and respawns: a new player object gets the old one's data through the clone event. */
    public void respawn() {
        ServerPlayer old = player;
        player = newPlayer();
        old.invalidateCaps();
        // In the game a PlayerRespawnEvent follows the clone event; the host posts none, and posts
        // no death event for the old player either.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        server.m_6846_().m_11286_(old);
        server.m_129783_().removeEntity(old);
        server.m_6846_().hostAddPlayer(player);
        server.m_129783_().addEntity(player);
        LDLNetworking.setLocalPlayer(player);
    }

    private Path playerDataFile() {
        return server.m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_).resolve("playerdata").resolve(PLAYER_UUID + ".dat");
    }

    private Map<ResourceLocation, Tag> readPlayerData() throws IOException {
        Map<ResourceLocation, Tag> caps = new HashMap<>();
        Path file = playerDataFile();
        if (Files.exists(file)) {
            try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                CompoundTag tag = NbtIo.read(in);
                for (String key : tag.m_128431_()) {
                    caps.put(new ResourceLocation(key), tag.m_128423_(key));
                }
            }
        }
        return caps;
    }

    /**
     * The file holds only capability tags, each at the top level under its id, while the game's
     * player file stores the whole player with its capabilities inside a ForgeCaps compound.
     */
    private void writePlayerData(Map<ResourceLocation, Tag> caps) throws IOException {
        CompoundTag tag = new CompoundTag();
        caps.forEach((key, value) -> tag.m_128365_(key.toString(), value));
        Path file = playerDataFile();
        Files.createDirectories(file.getParent());
        try (DataOutputStream data = new DataOutputStream(Files.newOutputStream(file))) {
            NbtIo.write(tag, data);
        }
    }

    // ---------------------------------------------------------------- typed lines

    public ServerPlayer player() {
        return player;
    }

    public MinecraftServer server() {
        return server;
    }

    public KubeJSPluginLoader kubeJS() {
        return kubeJS;
    }

    public boolean stopped() {
        return stopped;
    }

    private void print(String line) {
        output.add(line);
        if (out != null) {
            out.println(line);
        }
    }

    /** Runs a command line (without its slash) as the player, as if typed in chat. */
    private void runCommand(String command) {
        commands.performPrefixedCommand(new CommandSourceStack(server, player, player.permissionLevel), command);
    }

    /** Runs one typed line and returns what it printed. */
    public List<String> run(String line) throws Exception {
        int from = output.size();
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) {
            return List.of();
        }
        if (line.startsWith("/")) {
            runCommand(line.substring(1));
            Minecraft.m_91087_().runTasks();
            return new ArrayList<>(output.subList(from, output.size()));
        }
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "pickup" -> {
                ItemStack stack = stack(arg);
                ItemEntity item = new ItemEntity(player.m_9236_(), player.x, player.y, player.z, stack);
                if (!MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, item))) {
                    player.m_150109_().m_36054_(stack);
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemPickupEvent(player, stack));
                }
            }
            case "craft" -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, stack(arg)));
            case "smelt" -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemSmeltedEvent(player, stack(arg)));
            case "trade" -> MinecraftForge.EVENT_BUS.post(new TradeWithVillagerEvent(player,
                    new MerchantOffer(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("emerald"))), stack(arg))));
            case "use" -> MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, stack(arg)));
            case "equip" -> {
                player.m_150109_().f_35975_.set(0, stack(arg));
                tick(SCAN_TICKS);
            }
            case "inventory" -> {
                player.m_150109_().m_36054_(stack(arg));
                tick(SCAN_TICKS);
            }
            case "kill" -> MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(living(arg), new DamageSource("player", player)));
            case "interact" -> MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, entity(arg)));
            case "breed" -> {
                Mob a = (Mob) living(arg);
                Mob b = (Mob) living(arg);
                LivingEntity child = living(arg);
                MinecraftForge.EVENT_BUS.post(new BabyEntitySpawnEvent(a, b, child instanceof AgeableMob m ? m : null, player));
            }
            case "tame" -> MinecraftForge.EVENT_BUS.post(new AnimalTameEvent((Animal) living(arg), player));
            case "hurtby" -> MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(player, new DamageSource("mob", living(arg))));
            case "near" -> {
                Entity e = entity(arg);
                e.m_6034_(player.x + 2, player.y, player.z + 2);
                server.m_129783_().addEntity(e);
                tick(SCAN_TICKS);
                server.m_129783_().removeEntity(e);
            }
            case "enter" -> {
                BlockPos pos = player.m_20183_();
                server.m_129783_().hostPlaceStructure(new ResourceLocation(arg),
                        new BoundingBox(pos.m_123341_() - 16, pos.m_123342_() - 16, pos.m_123343_() - 16,
                                pos.m_123341_() + 16, pos.m_123342_() + 16, pos.m_123343_() + 16));
                tick(SCAN_TICKS);
            }
            case "tick" -> tick(arg.isEmpty() ? 1 : Integer.parseInt(arg));
            case "key" -> {
                int code = keyCode(arg);
                KeyMapping.click(code);
                // Only a press is posted, with scancode and modifiers zero; the game also posts a
                // matching release and passes the real scancode.
                MinecraftForge.EVENT_BUS.post(new InputEvent.Key(code, 0, GLFW.GLFW_PRESS, 0));
            }
            case "screen" -> {
                // "screen X Y" draws with the mouse at X Y, so hover tooltips show too.
                double[] xy = arg.isEmpty() ? new double[] {-1, -1} : numbers(arg);
                printScreen((int) xy[0], (int) xy[1]);
            }
            case "click" -> {
                double[] xy = numbers(arg);
                int button = xy.length > 2 ? (int) xy[2] : 0; // optional: 0 left, 1 right
                Screen s = screen();
                s.m_6375_(xy[0], xy[1], button);
                // The release goes only to the screen that took the click; in the game a release
                // reaches whatever screen is open at that moment, even after the click switched
                // screens.
                if (screen() == s) {
                    s.m_6348_(xy[0], xy[1], button);
                }
            }
            case "scroll" -> {
                double[] xyd = numbers(arg);
                screen().m_6050_(xyd[0], xyd[1], xyd[2]);
            }
            case "type" -> {
                for (char c : arg.toCharArray()) {
                    screen().m_5534_(c, 0);
                }
            }
            case "keypress" -> screen().m_7933_(keyCode(arg), 0, 0);
            case "close" -> screen().m_7379_();
            case "tooltip" -> {
                for (Component c : stack(arg).m_41651_(Minecraft.m_91087_().f_91074_, TooltipFlag.Default.f_256752_)) {
                    print("[tooltip] " + c.getString());
                }
            }
            case "relog" -> {
                logout();
                login();
            }
            case "respawn" -> respawn();
            case "logout" -> logout();
            case "login" -> login();
            case "stop" -> stop();
            default -> print("[host] unknown input: " + words[0]);
        }
        Minecraft.m_91087_().runTasks();
        return new ArrayList<>(output.subList(from, output.size()));
    }

    /** Stops the server as the game does: the stopping event, then the player leaves. */
    public void stop() throws IOException {
        if (stopped) {
            return;
        }
        // The game also posts ServerStoppedEvent once shutdown ends; the host never does.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        if (Minecraft.m_91087_().f_91074_ != null) {
            logout();
        }
        stopped = true;
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            // Only the server-side player ticks here; in the game the client's local player posts
            // its own PlayerTickEvent too, and server and level tick events also fire each tick.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            Minecraft.m_91087_().runTasks();
        }
    }

    private Screen screen() {
        Screen s = Minecraft.m_91087_().f_91080_;
        if (s == null) {
            throw new IllegalStateException("no screen is open");
        }
        return s;
    }

    /** Draws the current screen into a recording GuiGraphics and prints what was drawn. */
    public List<String> printScreen() {
        return printScreen(-1, -1);
    }

    /** As {@link #printScreen()}, with the mouse at the given position. */
    public List<String> printScreen(int mouseX, int mouseY) {
        Screen s = Minecraft.m_91087_().f_91080_;
        if (s == null) {
            print("[screen] none");
            return List.of();
        }
        GuiGraphics graphics = new GuiGraphics();
        s.m_88315_(graphics, mouseX, mouseY, 0);
        List<String> lines = graphics.describe();
        print("[screen] " + s.getClass().getSimpleName());
        lines.forEach(l -> print("  " + l));
        return lines;
    }

    private static double[] numbers(String arg) {
        return Arrays.stream(arg.trim().split("\\s+")).mapToDouble(Double::parseDouble).toArray();
    }

    /** A GLFW key code by its name (A-Z, 0-9 or a named key); GLFW's class itself needs native code. */
    private static int keyCode(String name) {
        String key = name.trim().toUpperCase(java.util.Locale.ROOT);
        if (key.length() == 1 && (Character.isLetterOrDigit(key.charAt(0)))) {
            return key.charAt(0);
        }
        return switch (key) {
            case "SPACE" -> GLFW.GLFW_KEY_SPACE;
            case "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "TAB" -> GLFW.GLFW_KEY_TAB;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
            case "DELETE" -> GLFW.GLFW_KEY_DELETE;
            case "LEFT" -> GLFW.GLFW_KEY_LEFT;
            case "RIGHT" -> GLFW.GLFW_KEY_RIGHT;
            case "UP" -> GLFW.GLFW_KEY_UP;
            case "DOWN" -> GLFW.GLFW_KEY_DOWN;
            default -> throw new IllegalArgumentException("unknown key " + name);
        };
    }

    private static ItemStack stack(String id) {
        ResourceLocation key = new ResourceLocation(id.trim());
        if (!ForgeRegistries.ITEMS.containsKey(key)) {
            throw new IllegalArgumentException("unknown item " + id);
        }
        return new ItemStack(ForgeRegistries.ITEMS.getValue(key));
    }

    private Entity entity(String id) {
        ResourceLocation key = new ResourceLocation(id.trim());
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(key)) {
            throw new IllegalArgumentException("unknown entity " + id);
        }
        Entity e = ForgeRegistries.ENTITY_TYPES.getValue(key).m_20615_(server.m_129783_());
        if (e == null) {
            throw new IllegalArgumentException("cannot create entity " + id);
        }
        return e;
    }

    private LivingEntity living(String id) {
        if (entity(id) instanceof LivingEntity living) {
            return living;
        }
        throw new IllegalArgumentException(id + " is not a living entity");
    }

    // ---------------------------------------------------------------- command line

    /**
     * Flags: {@code --gameDir DIR}, {@code --mods kubejs,modernui,chestcavity}, {@code --dataPack DIR},
     * {@code --resourcePack DIR}, {@code --script CLASS}, {@code --op LEVEL}. Then lines from stdin.
     */
    public static void main(String[] args) throws Exception {
        Options options = new Options();
        for (int i = 0; i + 1 < args.length; i += 2) {
            String value = args[i + 1];
            switch (args[i]) {
                case "--gameDir" -> options.gameDir = Paths.get(value);
                case "--mods" -> options.mods.addAll(Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList());
                case "--dataPack" -> options.dataPackDir = Paths.get(value);
                case "--resourcePack" -> options.resourcePackDir = Paths.get(value);
                case "--script" -> options.scriptClass = value;
                case "--op" -> options.permissionLevel = Integer.parseInt(value);
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        Host host = start(options, System.out);
        System.out.println("[host] game dir " + options.gameDir + "; player " + options.playerName + " logged in. Type /stampalbum stats, or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!host.stopped() && (line = in.readLine()) != null) {
            try {
                host.run(line);
            } catch (Exception e) {
                System.out.println("[host] " + e);
            }
        }
        host.stop();
        System.exit(0);
    }
}
