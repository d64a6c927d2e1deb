/*
 * Holds the user's effects in a single Effects container and stores them with Java serialization.
 * save writes the whole container. load replaces the container only when reading and the cast both
 * succeed. It also limits deserialization to an allow-list of class names, so a stream naming any
 * other class fails with InvalidClassException. Both methods close the stream they are given.
 */
package net.teldevo.EffectCameraFramework.UserEffects;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserEffectsManager {

	private static UserEffectsManager singleton;

	/**
	 * Every class that can appear in a saved stream must be listed, including arrays and boxed
	 * values. Number is listed because the stream describes it as the superclass of Double and
	 * Integer. Storing a value of a new type needs a matching entry.
	 */
	private static final Set<String> LOADABLE_CLASSES = new HashSet<String>(Arrays.asList(
			Effects.class.getName(),
			UserEffect.class.getName(),
			Filter.class.getName(),
			FilterParameter.class.getName(),
			FilterParameter[].class.getName(),
			FilterVariable.class.getName(),
			ArrayList.class.getName(),
			// the values that FilterVariable saves
			Number.class.getName(),
			Double.class.getName(),
			Integer.class.getName(),
			Boolean.class.getName(),
			double[].class.getName()));

	public static UserEffectsManager getInstance() {
		if (singleton == null)
			singleton = new UserEffectsManager();
		return singleton;
	}

	public UserEffectsManager() {
		// effects is static, so calling this public constructor again discards the effects held by
		// the existing instance.
		effects = new Effects();
	}

	private static Effects effects;

	public List<UserEffect> getEffects() {
		// Returns the live list; edits made to it are written by the next save.
		return effects.effects;
	}

	public void save(OutputStream saveStream) throws IOException {
		if (saveStream != null) {
			// Closing oos also closes saveStream, so the caller cannot reuse it. saveStream is
			// closed even when writing fails.
			try {
				ObjectOutputStream oos = new ObjectOutputStream(saveStream);
				oos.writeObject(effects);
				oos.flush();
				oos.close();
				saveStream.flush();
			} finally {
				saveStream.close();
			}
		}
	}

	public void load(InputStream loadStream) throws IOException, ClassNotFoundException {
		if (loadStream != null) {
			// loadStream is closed even when reading fails.
			try {
				ObjectInputStream ois = new ObjectInputStream(loadStream) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Runs for each class descriptor in the stream before that class is
						// loaded.
						if (!LOADABLE_CLASSES.contains(desc.getName()))
							throw new InvalidClassException(desc.getName(), "Unexpected class in effects data");
						return super.resolveClass(desc);
					}
				};
				// If the root object is another allowed class, such as an ArrayList, the cast
				// throws and effects keeps its previous contents.
				effects = (Effects) ois.readObject();
				ois.close();
			} finally {
				loadStream.close();
			}
		}

	}

	/**
	 * Container that lets the whole list be written and read as one root object.
	 */
	protected static class Effects implements Serializable {
		private static final long serialVersionUID = 2288826636781412793L;
		public List<UserEffect> effects = new ArrayList<UserEffect>();
	}
}
