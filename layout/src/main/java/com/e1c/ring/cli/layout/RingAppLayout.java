package com.e1c.ring.cli.layout;

import java.io.IOException;
import java.lang.module.ModuleDescriptor.Version;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

/**
 * Расположение установленных версий приложения: в папке ring по папке на версию,
 * в каждой папки framework и cli с модулями.
 */
public final class RingAppLayout
{
	private final Path latestLocation;

	public RingAppLayout(Path ringLocation) throws IOException
	{
		// Версии сравниваются как версии модулей, поэтому 1.10.0 новее 1.9.0.
		try (var versions = Files.list(ringLocation))
		{
			this.latestLocation = versions
				.max(Comparator.comparing(path -> Version.parse(path.getFileName().toString())))
				.orElseThrow();
		}
	}

	public Path getLatestFrameworkLocation()
	{
		return this.latestLocation.resolve("framework");
	}

	public Path getLatestCliLocation()
	{
		return this.latestLocation.resolve("cli");
	}
}
