/*
 * Result handler with separate success and failure paths; Nop ignores both calls.
 */
package calrotor.shared.core.util;

public interface Continuation<Tout, Terr> {

	public void success(Tout result);
	public void failure(Terr error);

	static class Nop<Tout,Terr> implements Continuation<Tout, Terr> {
		@Override
		public void success(Tout result) {}
		@Override
		public void failure(Terr error) {}
	}

}
