package nativeengine;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the game's native engine library (libRushRallyAPK.so), which is not rebuilt here:
 * every native callback that the Java side makes is recorded in this one log, with its name and
 * arguments, and printed.
 */
public final class EngineLog
{
	/** One native call: the method's name and the arguments it was given. */
	public static final class Call
	{
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args)
		{
			this.name = name;
			this.args = args;
		}

		public Object arg(int i)
		{
			return args[i];
		}

		@Override
		public String toString()
		{
			StringBuilder text = new StringBuilder(name).append('(');
			for (int i = 0; i < args.length; i++)
			{
				text.append(i > 0 ? ", " : "").append(format(args[i]));
			}
			return text.append(')').toString();
		}
	}

	private static final List<Call> CALLS = new ArrayList<Call>();

	private EngineLog()
	{
	}

	/**
	 * Stands for a class's static block that loads the engine library: on a device NativeActivity
	 * has already loaded it. The shadow that replaces the block sets the class's logger, which the
	 * block's class initialiser would have set too.
	 */
	public static void libraryLoaded(Class<?> type)
	{
		ReflectionHelpers.setStaticField(type, "LOGGER", Logger.getLogger("RuApp_" + type.getName()));
	}

	public static void add(String name, Object... args)
	{
		Call call = new Call(name, args);
		synchronized (CALLS)
		{
			CALLS.add(call);
		}
		System.out.println("engine <- " + call);
	}

	public static List<Call> calls()
	{
		synchronized (CALLS)
		{
			return new ArrayList<Call>(CALLS);
		}
	}

	/** The calls with this name, oldest first. */
	public static List<Call> named(String name)
	{
		List<Call> found = new ArrayList<Call>();
		for (Call call : calls())
		{
			if (call.name.equals(name))
				found.add(call);
		}
		return found;
	}

	public static void clear()
	{
		synchronized (CALLS)
		{
			CALLS.clear();
		}
	}

	private static String format(Object value)
	{
		if (value instanceof byte[])
			return "byte[" + ((byte[]) value).length + "]";
		if (value != null && value.getClass().isArray())
		{
			StringBuilder text = new StringBuilder("[");
			for (int i = 0; i < Array.getLength(value); i++)
				text.append(i > 0 ? ", " : "").append(format(Array.get(value, i)));
			return text.append(']').toString();
		}
		return String.valueOf(value);
	}
}
