/*
 * a() acts on kind: for 0 it casts c to PendingWork and calls run, and for any other kind it casts
 * c to NetworkModelClient and calls check. It then returns Unit.
 */
package app.keyboard;

public final class ServiceCallAction extends m0.e_2 implements l0.a_2 {
    public final int kind;

    public ServiceCallAction(int arity, Object receiver, Class owner, String name, String signature, int kind) {
       super(arity, receiver, owner, name, signature);
       this.kind = kind;
    }

   @Override
   public final Object a() {
      switch (this.kind) {
         case 0:
            ((PendingWork)this.c).run();
            break;
         case 1:
            ((NetworkModelClient)this.c).check();
            break;
         case 2:
            ((NetworkModelClient)this.c).check();
            break;
         default:
            ((NetworkModelClient)this.c).check();
      }

      return app.result.Unit.INSTANCE;
   }
}
