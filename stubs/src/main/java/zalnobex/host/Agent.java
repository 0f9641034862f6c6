// Stand-in host: the Java agent that boots the mixin library and applies the mods' mixins as classes load.
package zalnobex.host;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;

public final class Agent {
    public static void premain(String args, Instrumentation inst) throws Exception {
        // Named directly: the mixin jar's own services (LaunchWrapper, ModLauncher) may come first on the class path.
        System.setProperty("mixin.service", MixinService.class.getName());
        MixinBootstrap.init();
        // Client with integrated server: client configs and "client" mixin lists apply too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (Loader.Mod mod : Loader.mods()) for (String config : mod.mixins()) Mixins.addConfiguration(config);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        inst.addTransformer(new Transformer());
    }

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            // The mod's own classes go through too, so its mixin interfaces get their static accessors.
            if (name == null || !(name.startsWith("net/minecraft/") || name.startsWith("com/zalnobex/"))) return null;
            String dotted = name.replace('/', '.');
            try {
                byte[] out = MixinService.transformer.transformClassBytes(dotted, dotted, bytes);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                System.err.println("[zalnobex-host] Mixin failed on " + dotted + ":");
                t.printStackTrace();
                // Bytes that are no class file make this class fail to load (ClassFormatError), so the start fails.
                return new byte[] {0};
            }
        }
    }
}
