package com.e1c.ring.cli.layout;

/**
 * Даёт загрузчики классов для слоёв модулей приложения.
 */
public final class RingClassLoaderFactory
{
	private final RingAppLayout layout;

	public RingClassLoaderFactory(RingAppLayout layout)
	{
		this.layout = layout;
	}

	/**
	 * Загрузчик, которым загружен сам ring boot; родитель слоя фреймворка.
	 */
	public ClassLoader getRingBootClassLoader()
	{
		return this.layout.getClass().getClassLoader();
	}
}
