// The stand-in host: does NeoForge's and a singleplayer game's part for the mod, and no more. It finds the
// mod by its META-INF/neoforge.mods.toml, constructs it, binds its registers, loads its configs, posts the
// setup events, loads its recipes, makes one flat world with one player and an in-process client, ticks
// them, and reads console lines (see README).
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;

import dev.protomanly.pmweather.addons.AddonHelper;
import dev.protomanly.pmweather.block.ModBlocks;
import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WindEngine;
import dev.protomanly.pmweather.event.GameBusClientEvents;
import dev.protomanly.pmweather.seasons.MoistureHandler;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;

public final class StandInHost {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Loaded chunks: -8..7 on each axis, 256 x 256 blocks around the origin. */
    public static final int CHUNK_RADIUS = 8;
    private static final float DEFAULT_FOG_FAR = 192f;

    public final Path gameDir;
    private final PrintStream out;
    public final Minecraft mc = Minecraft.getInstance();
    public final IEventBus modBus = BusBuilder.builder().build();
    public ModContainer container;
    public Object mod;
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabs = new LinkedHashMap<>();
    public final List<ResourceLocation> recipes = new ArrayList<>();
    public ServerLevel level;
    public ServerPlayer player;

    // What the last frame showed.
    public float overlayAlpha;
    public float[] fogColor = new float[3];
    public float fogFar;
    public boolean fogCanceled;
    public float shakeYaw, shakePitch;

    public static void main(String[] args) throws Exception {
        if (!(StandInHost.class.getClassLoader() instanceof StandInMixinService.GameClassLoader)) {
            // As NeoForge does: Mixin gets the mixin configs that the mods.toml lists, then the game runs in a
            // class loader that applies them.
            URL toml = findModToml();
            List<String> configs = new ArrayList<>();
            List<UnmodifiableConfig> mixins = new TomlParser().parse(toml).getOrElse("mixins", List.of());
            for (UnmodifiableConfig m : mixins) configs.add(m.get("config"));
            URL host = StandInHost.class.getResource("StandInHost.class");
            ClassLoader game = StandInMixinService.start(configs,
                    new URL(toml.toString().replace("META-INF/neoforge.mods.toml", "")),
                    new URL(host.toString().replace(StandInHost.class.getName().replace('.', '/') + ".class", "")));
            Thread.currentThread().setContextClassLoader(game);
            game.loadClass(StandInHost.class.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
            return;
        }
        StandInHost host = new StandInHost(Paths.get("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!host.line(line.trim())) break;
        }
        host.stop();
    }

    public StandInHost(Path gameDir, PrintStream out) throws Exception {
        this.gameDir = gameDir;
        this.out = out;
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        // A new game: nothing registered or spawned by an earlier start in this JVM carries over.
        PayloadRegistrar.TO_CLIENT.clear();
        AddonHelper.ADDONS.clear();
        MoistureHandler.MOISTURE.clear();
        GameBusClientEvents.getClientWeather().smokeParticles.clear();
        ServerConfig.doWildfires = true;
        WindEngine.wind = net.minecraft.world.phys.Vec3.ZERO;
        mc.particleEngine.clear();
        mc.getSoundManager().played.clear();
        // Vanilla content and data.
        Blocks.AIR.defaultBlockState();
        Items.YELLOW_WOOL.asItem();
        ParticleTypes.CLOUD.getType();
        Registry.register(Registry.of(Registries.DAMAGE_TYPE), ResourceLocation.parse("explosion"), new DamageType("explosion", 0.1f));

        // 1. Find and construct the mod; PMW's blocks ride on the same bus, as the mod loads after PMW.
        Path root = findModRoot();
        UnmodifiableConfig modsToml = new TomlParser().parse(reader(root.resolve("META-INF/neoforge.mods.toml")));
        List<UnmodifiableConfig> mods = modsToml.get("mods");
        String modId = mods.get(0).get("modId");
        container = new ModContainer(modId, mods.get(0).get("version"), modBus);
        ModBlocks.BLOCKS.register(modBus);
        loadLanguage(root, modId);
        // Mixin classes are Mixin's to load, never the game's: their packages are skipped.
        List<String> mixinPackages = new ArrayList<>();
        for (UnmodifiableConfig m : modsToml.<List<UnmodifiableConfig>>getOrElse("mixins", List.of())) {
            try (Reader r = reader(root.resolve(m.<String>get("config")))) {
                mixinPackages.add(JsonParser.parseReader(r).getAsJsonObject().get("package").getAsString() + ".");
            }
        }
        List<Class<?>> classes = classes(root, mixinPackages);
        for (Class<?> cls : classes) {
            Mod m = cls.getAnnotation(Mod.class);
            if (m != null && m.value().equals(modId)) {
                // Only this two-argument constructor is tried, while NeoForge also accepts other
                // mixes of bus, container and Dist parameters, or none.
                mod = cls.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            }
        }
        if (mod == null) throw new IllegalStateException("No @Mod class for " + modId + " under " + root);
        for (Class<?> cls : classes) {
            EventBusSubscriber s = cls.getAnnotation(EventBusSubscriber.class);
            if (s != null && List.of(s.value()).contains(Dist.CLIENT)) {
                (s.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(cls);
            }
        }

        // 2. Registries, configs, setup events.
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.BLOCK, Registries.ARMOR_MATERIAL, Registries.ITEM,
                Registries.BLOCK_ENTITY_TYPE, Registries.MOB_EFFECT, Registries.PARTICLE_TYPE,
                NeoForgeRegistries.Keys.CONDITION_CODECS)) {
            // RegisterEvent is posted only for these registries, while NeoForge posts it for every
            // registry.
            modBus.post(new RegisterEvent(key));
        }
        for (ModConfig config : container.getConfigs()) {
            Path file = gameDir.resolve("config").resolve(config.fileName());
            // A missing config file is not written out here, while NeoForge creates one holding
            // the defaults.
            config.spec().load(Files.exists(file) ? new TomlParser().parse(reader(file)) : null);
        }
        for (Map.Entry<ResourceLocation, JsonObject> e : data(root, "damage_type").entrySet()) {
            JsonObject json = e.getValue();
            Registry.register(Registry.of(Registries.DAMAGE_TYPE), e.getKey(), new DamageType(
                    json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
        }
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        modBus.post(new RegisterPayloadHandlersEvent());
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) {
            tabs.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));

        // 3. Recipes whose conditions all pass.
        for (Map.Entry<ResourceLocation, JsonObject> e : data(root, "recipe").entrySet()) {
            if (conditionsPass(e.getKey(), e.getValue())) recipes.add(e.getKey());
        }
        out.println("Loaded recipes: " + recipes);
        tabs.forEach((tab, items) -> out.println("Creative tab " + tab.location() + ": "
                + items.stream().map(i -> i.getItem().toString()).toList()));
        AddonHelper.ADDONS.forEach(a -> out.println("PMW addon " + a.container().getModId() + ", supports " + a.supportedVersions()));

        // 4. The world, the player and the client.
        level = new ServerLevel(gameDir.resolve("world"), CHUNK_RADIUS);
        mc.level = new ClientLevel(level, CHUNK_RADIUS);
        player = new ServerPlayer(level, "Player");
        player.setPos(0.5, net.minecraft.world.level.Level.SURFACE + 1, 0.5);
        player.connection = (message, actionBar) -> out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
        loadWorld();
        level.addFreshEntity(player);
        mc.player = player;
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, mc.level));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        render();
        out.println(modId + " " + container.getVersion() + " loaded");
    }

    /** The folder or jar that holds META-INF/neoforge.mods.toml (the mod, not the stand-ins). */
    private static Path findModRoot() throws Exception {
        URL url = findModToml();
        if (url.getProtocol().equals("jar")) {
            String jar = url.getPath().substring("file:".length(), url.getPath().indexOf("!/"));
            FileSystem fs = FileSystems.newFileSystem(Paths.get(new java.net.URI("file:" + jar)));
            return fs.getPath("/");
        }
        return Paths.get(url.toURI()).getParent().getParent();
    }

    private static URL findModToml() {
        URL url = StandInHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (url == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
        return url;
    }

    private static List<Class<?>> classes(Path root, List<String> skipped) throws IOException {
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(p).toString().replace('/', '.').replace('\\', '.');
                if (skipped.stream().anyMatch(name::startsWith)) continue;
                try {
                    out.add(Class.forName(name.substring(0, name.length() - 6), false, StandInHost.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    LOGGER.debug("Skipping {}: {}", name, e.toString());
                }
            }
        }
        return out;
    }

    private static Reader reader(Path file) throws IOException { return Files.newBufferedReader(file, StandardCharsets.UTF_8); }

    private void loadLanguage(Path root, String modId) throws IOException {
        Path lang = root.resolve("assets").resolve(modId).resolve("lang/en_us.json");
        if (!Files.exists(lang)) return;
        try (Reader r = reader(lang)) {
            Map<String, String> table = new com.google.gson.Gson().fromJson(r, new TypeToken<Map<String, String>>() { }.getType());
            Language.getInstance().putAll(table);
        }
    }

    /** data/<ns>/<kind>/<path>.json under the mod root, by id. */
    private static Map<ResourceLocation, JsonObject> data(Path root, String kind) throws IOException {
        Map<ResourceLocation, JsonObject> out = new LinkedHashMap<>();
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) return out;
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path ns : namespaces.toList()) {
                Path dir = ns.resolve(kind);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                        String name = f.getFileName().toString();
                        try (Reader r = reader(f)) {
                            out.put(ResourceLocation.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""),
                                    name.substring(0, name.length() - 5)), JsonParser.parseReader(r).getAsJsonObject());
                        }
                    }
                }
            }
        }
        return out;
    }

    /** Each neoforge:conditions entry is decoded by the codec registered for its type and tested. */
    private static boolean conditionsPass(ResourceLocation id, JsonObject recipe) {
        if (!recipe.has("neoforge:conditions")) return true;
        for (JsonElement el : recipe.getAsJsonArray("neoforge:conditions")) {
            JsonObject c = el.getAsJsonObject();
            MapCodec<? extends ICondition> codec = Registry.of(NeoForgeRegistries.Keys.CONDITION_CODECS)
                    .get(ResourceLocation.parse(c.get("type").getAsString()));
            if (codec == null) {
                LOGGER.warn("Skipping recipe {}: unknown condition type {}", id, c.get("type"));
                return false;
            }
            if (!codec.decode(c).test(ICondition.IContext.EMPTY)) return false;
        }
        return true;
    }

    // ---- Saving -----------------------------------------------------------------------------

    private Path levelFile() { return gameDir.resolve("world/level.dat"); }

    private void loadWorld() throws IOException {
        if (!Files.exists(levelFile())) return;
        CompoundTag tag = NbtIo.read(levelFile());
        level.setDayTime(tag.getLong("DayTime"));
        level.setGameTime(tag.getLong("GameTime"));
        ListTag blocks = tag.getList("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag b = blocks.getCompound(i);
            Block block = Registry.of(Registries.BLOCK).get(ResourceLocation.parse(b.getString("Name")));
            BlockState state = block.defaultBlockState();
            CompoundTag props = b.getCompound("Props");
            for (Property<?> p : state.getValues().keySet()) state = withValue(state, p, props.getString(p.getName()));
            BlockPos pos = new BlockPos(b.getInt("X"), b.getInt("Y"), b.getInt("Z"));
            level.loadBlock(pos, state);
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) be.loadWithComponents(b.getCompound("BlockEntity"), null);
        }
        CompoundTag p = tag.getCompound("Player");
        player.setPos(p.getDouble("X"), p.getDouble("Y"), p.getDouble("Z"));
        if (p.hasUUID("UUID")) player.setUUID(p.getUUID("UUID"));
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> p, String text) {
        return text.isEmpty() ? state : state.setValue(p, p.parse(text));
    }

    public void save() throws IOException {
        CompoundTag tag = new CompoundTag();
        tag.putLong("GameTime", level.getGameTime());
        tag.putLong("DayTime", level.getDayTime());
        ListTag blocks = new ListTag();
        // Only blocks the level reports as changed are written, into level.dat itself, while
        // Minecraft stores chunks in region files.
        for (Map.Entry<BlockPos, BlockState> e : level.changedBlocks().entrySet()) {
            CompoundTag b = new CompoundTag();
            b.putInt("X", e.getKey().getX());
            b.putInt("Y", e.getKey().getY());
            b.putInt("Z", e.getKey().getZ());
            b.putString("Name", Registry.of(Registries.BLOCK).getKey(e.getValue().getBlock()).toString());
            CompoundTag props = new CompoundTag();
            e.getValue().getValues().forEach((p, v) -> props.putString(p.getName(), v.toString()));
            b.put("Props", props);
            BlockEntity be = level.getBlockEntity(e.getKey());
            if (be != null) b.put("BlockEntity", be.saveWithoutMetadata(null));
            blocks.add(b);
        }
        tag.put("Blocks", blocks);
        CompoundTag p = new CompoundTag();
        p.putDouble("X", player.getX());
        p.putDouble("Y", player.getY());
        p.putDouble("Z", player.getZ());
        p.putUUID("UUID", player.getUUID());
        tag.put("Player", p);
        NbtIo.write(tag, levelFile());
        level.getDataStorage().save();
    }

    /** Saves, and the client leaves its level. */
    public void stop() throws IOException {
        save();
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(mc.level));
        out.println("Saved and stopped");
    }

    // ---- Running ----------------------------------------------------------------------------

    /** One game tick: server, client, then one rendered frame. */
    public void tick() {
        // Only the Post tick events are posted, while NeoForge also posts LevelTickEvent.Pre and
        // ClientTickEvent.Pre before each tick.
        level.tick();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        // PMW's own client tick recomputes its sky targets before addons raise them; clear weather here.
        GameBusClientEvents.AshTarget = 0;
        GameBusClientEvents.FireTarget = 0;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        mc.particleEngine.tick();
        GameBusClientEvents.getClientWeather().tick();
        render();
    }

    private void render() {
        GuiGraphics gui = new GuiGraphics(854, 480);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(gui));
        overlayAlpha = 0;
        for (int argb : gui.fills) overlayAlpha = Math.max(overlayAlpha, (argb >>> 24) / 255f);
        Camera camera = new Camera(mc.getCameraEntity());
        var fog = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, 0.75f, 0.85f, 1.0f));
        fogColor = new float[]{fog.getRed(), fog.getGreen(), fog.getBlue()};
        var renderFog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, 0f, DEFAULT_FOG_FAR));
        fogCanceled = renderFog.isCanceled();
        fogFar = fogCanceled ? renderFog.getFarPlaneDistance() : DEFAULT_FOG_FAR;
        var angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, 0f, 0f));
        shakeYaw = angles.getYaw();
        shakePitch = angles.getPitch();
    }

    public CommandSourceStack commandSource() { return new CommandSourceStack(level, player.position(), 4, player); }

    /** Handles one console line; false on stop. */
    public boolean line(String line) throws Exception {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "" -> { }
            case "stop" -> { return false; }
            case "tick" -> {
                for (int i = 0, n = Integer.parseInt(w[1]); i < n; i++) tick();
            }
            case "tp" -> player.setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "use" -> use(w);
            case "screen" -> screen();
            default -> {
                if (!line.startsWith("/")) {
                    out.println("Unknown line: " + line);
                    break;
                }
                try {
                    dispatcher.execute(line.substring(1), commandSource());
                } catch (CommandSyntaxException e) {
                    out.println("[error] " + e.getMessage());
                }
            }
        }
        return true;
    }

    private Item item(String name) {
        if (name.contains(":")) return Registry.of(Registries.ITEM).get(ResourceLocation.parse(name));
        for (Map.Entry<ResourceLocation, Item> e : Registry.of(Registries.ITEM).entries().entrySet()) {
            if (e.getKey().getPath().equals(name)) return e.getValue();
        }
        return null;
    }

    /** use <item> [x y z]: right-click with a fresh stack of the item, on that block's top or in the air. */
    private void use(String[] w) {
        Item item = item(w[1]);
        if (item == null) {
            out.println("Unknown item: " + w[1]);
            return;
        }
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        String result;
        if (w.length >= 5) {
            BlockPos pos = new BlockPos(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            BlockHitResult hit = new BlockHitResult(pos.getCenter(), Direction.UP, pos, false);
            ItemInteractionResult r = Block.Hooks.useItemOn(stack, level.getBlockState(pos), level, pos, player,
                    InteractionHand.MAIN_HAND, hit);
            result = r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                    ? item.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit)).toString() : r.toString();
        } else {
            var r = item.use(level, player, InteractionHand.MAIN_HAND);
            player.setItemInHand(InteractionHand.MAIN_HAND, r.getObject());
            result = r.getResult().toString();
        }
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        out.println("used " + item + ": " + result + "; in hand: " + held
                + (held.getDamageValue() > 0 ? " (damage " + held.getDamageValue() + ")" : ""));
    }

    private void screen() {
        Vec3 pos = player.position();
        Vec3 wind = WindEngine.getWind(pos, mc.level, false, false, false, true, false);
        float temperature = ThermodynamicEngine.samplePoint(GameBusClientEvents.getClientWeather(), pos, mc.level, null, 0, null,
                true, true).temperature();
        out.printf("PMW wind at the player: %.1f mph (x %+.1f, z %+.1f), temperature %.1f C%n", wind.length(), wind.x, wind.z,
                temperature);
        out.printf("flash overlay alpha: %.3f%n", overlayAlpha);
        out.printf("fog colour: %.3f %.3f %.3f, far plane %.1f%s%n", fogColor[0], fogColor[1], fogColor[2], fogFar,
                fogCanceled ? " (event canceled)" : "");
        out.printf("camera shake: yaw %+.2f pitch %+.2f%n", shakeYaw, shakePitch);
        out.println("particles: " + mc.particleEngine.countByType());
        out.println("sounds: " + mc.getSoundManager().played);
        mc.getSoundManager().played.clear();
        var smoke = GameBusClientEvents.getClientWeather().smokeParticles;
        out.printf("PMW smoke puffs: %d, highest y %.1f%n", smoke.size(),
                smoke.stream().mapToDouble(s -> s.position.y).max().orElse(0));
        out.printf("PMW AshTarget %.3f, FireTarget %.3f%n", GameBusClientEvents.AshTarget, GameBusClientEvents.FireTarget);
        BlockPos at = player.blockPosition();
        out.println("player at " + at + " standing on " + level.getBlockState(at.below()) + ", in " + level.getBlockState(at)
                + ", health " + player.getHealth());
    }

    /** Posts an event on the game bus, for events the host does not post itself. */
    public <T extends Event> T postGame(T event) { return NeoForge.EVENT_BUS.post(event); }
}
