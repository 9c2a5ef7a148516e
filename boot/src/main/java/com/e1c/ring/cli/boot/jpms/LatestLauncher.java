package com.e1c.ring.cli.boot.jpms;

import com.e1c.ring.cli.layout.RingAppLayout;
import com.e1c.ring.cli.layout.RingClassLoaderFactory;

import java.lang.module.Configuration;
import java.lang.module.ModuleFinder;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Запускает последнюю версию приложения.
 */
public final class LatestLauncher
{
	private static final String LATEST_CLI_MODULE = "com.e1c.ring.cli";
	private static final String LATEST_CLI_MAIN_CLASS = "com.e1c.ring.cli.app.RingApp";
	private static final String LATEST_CLI_MAIN_METHOD = "run";

	/**
	 * Запуск из командной строки; папка ring задаётся свойством ring.location.
	 */
	public static void main(String[] args) throws Exception
	{
		run(Path.of(System.getProperty("ring.location")), args);
	}

	public static void run(Path ringLocation, String[] args) throws Exception
	{
		var appLayout = new RingAppLayout(ringLocation);
		var factory = new RingClassLoaderFactory(appLayout);
		var frameworkLayer = createFrameworkLayer(appLayout, factory);
		// The framework layer must be built first, because it is the parent of the cli layer.
		var cliLayer = createCliLayer(frameworkLayer, appLayout);

		// Запускаем com.e1c.ring.cli.app.RingApp#run(Path, String[]) через рефлексию.
		var ringMainClass = cliLayer.getModuleLayer()
			.findLoader(LATEST_CLI_MODULE)
			.loadClass(LATEST_CLI_MAIN_CLASS);
		Method entryPoint = ringMainClass.getDeclaredMethod(LATEST_CLI_MAIN_METHOD,
			Path.class, String[].class);

		// The receiver is null because run is static. Exceptions thrown inside it arrive wrapped
		// in InvocationTargetException.
		entryPoint.invoke(null, ringLocation, args);
	}

	private LatestLauncher()
	{
	}

	private static RingModuleLayer createFrameworkLayer(RingAppLayout layout, RingClassLoaderFactory factory)
	{
		return RingModuleLayer.create(
			ModuleLayer.boot(), // Родительский слой, стандартные модули из jdk.
			factory.getRingBootClassLoader(), // Родительский загрузчик модулей.
			layout.getLatestFrameworkLocation(), // Папка с модулями фреймворка.
			Set.of() // Пустой набор: корневыми считаются все модули папки.
		);
	}

	private static RingModuleLayer createCliLayer(RingModuleLayer parent, RingAppLayout layout)
	{
		var cliLayer = RingModuleLayer.create(
			parent.getModuleLayer(), // Родительский слой, фреймворк ring.
			parent.getClassLoader(), // Родительский загрузчик модулей, загрузчик фреймворка.
			layout.getLatestCliLocation(), // Путь к папке с модулями cli.
			Set.of(LATEST_CLI_MODULE) // Корневой модуль cli.
		);
		// Открываем пакет java.lang модулю com.google.guice для рефлексии.
		var guiceModule = cliLayer.getModuleLayer().findModule("com.google.guice")
			.orElseThrow(() -> new IllegalStateException("Cannot find module com.google.guice"));
		var javaBaseModule = ModuleLayer.boot().findModule("java.base")
			.orElseThrow(() -> new IllegalStateException("Cannot find module java.base"));
		// This call succeeds only if java.lang is already open to this module; otherwise addOpens
		// throws IllegalCallerException.
		javaBaseModule.addOpens("java.lang", guiceModule);
		return cliLayer;
	}

	/**
	 * Module names come from the descriptors, and the Set drops duplicates.
	 */
	private static Set<String> collectModuleNames(Path modulesDir)
	{
		var finder = ModuleFinder.of(modulesDir);
		return finder.findAll().stream()
			.map(ref -> ref.descriptor().name())
			.collect(Collectors.toSet());
	}

	private static final class RingModuleLayer
	{
		private final ClassLoader classLoader;
		private final ModuleLayer moduleLayer;

		static RingModuleLayer create(ModuleLayer parentLayer, ClassLoader parentClassLoader, Path location,
			Set<String> rootModules)
		{
			var modules = collectModuleNames(location);
			// An empty root set means every module found in the folder is a root.
			var resolvedRootModules = rootModules.isEmpty() ? modules : rootModules;
			// resolveAndBind also pulls in service providers of the resolved modules.
			Configuration configuration = parentLayer.configuration().resolveAndBind(
				ModuleFinder.of(location), // Папка с модулями.
				ModuleFinder.ofSystem(), // Системные модули, ищутся после модулей папки и родительской конфигурации.
				resolvedRootModules // Набор модулей, для которых требуется разрешить зависимости.
			);
			var layer = parentLayer.defineModulesWithOneLoader(configuration, parentClassLoader);
			// Все модули слоя загружаются одним загрузчиком.
			var loader = layer.findLoader(resolvedRootModules.iterator().next());
			return new RingModuleLayer(layer, loader);
		}

		private RingModuleLayer(ModuleLayer layer, ClassLoader classLoader)
		{
			this.moduleLayer = layer;
			this.classLoader = classLoader;
		}

		ClassLoader getClassLoader()
		{
			return this.classLoader;
		}

		ModuleLayer getModuleLayer()
		{
			return this.moduleLayer;
		}
	}
}
