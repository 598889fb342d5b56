// Stand-in launcher (not Fabric code): a Java agent that applies every mod's mixins with sponge-mixin, as Fabric Loader does.
package standin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Map;
import java.util.Set;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Agent {
    private static final String ARGS = "org.spongepowered.asm.synthetic.args.Args$";
    private static int generated;
    private static final String[] SKIPPED = {"java/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/", "standin/"};

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        if (args != null) System.setProperty("standin.mods", args);
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : Mods.mixinConfigs()) Mixins.addConfiguration(config);
        Method phase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        phase.setAccessible(true);
        phase.invoke(null, MixinEnvironment.Phase.INIT);
        phase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer mixins = MixinService.transformer();
        // Mixin makes helper classes (the Args of @ModifyArgs) that a launcher defines; open java.lang to define them here.
        instrumentation.redefineModule(Object.class.getModule(), Set.of(), Map.of(), Map.of("java.lang", Set.of(Agent.class.getModule())), Set.of(), Map.of());
        Method define = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        define.setAccessible(true);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || redefined != null) return null;
                for (String prefix : SKIPPED) if (name.startsWith(prefix)) return null;
                // Mixin is not safe to run from two class-loading threads at once (the test runner loads its own classes beside the game's).
                synchronized (Agent.class) { try {
                    byte[] out = mixins.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    for (byte[] made; (made = mixins.generateClass(MixinEnvironment.getCurrentEnvironment(), ARGS + (generated + 1))) != null; generated++)
                        define.invoke(ClassLoader.getSystemClassLoader(), ARGS + (generated + 1), made, 0, made.length);
                    return out == bytes ? null : out;
                } catch (Throwable failure) {
                    // The JVM would drop this silently and load the class without its mixins.
                    failure.printStackTrace();
                    Runtime.getRuntime().halt(70);
                    return null;
                } }
            }
        });
    }
}
