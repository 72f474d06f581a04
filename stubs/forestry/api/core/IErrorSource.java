// Stand-in for the host class forestry.api.core.IErrorSource (Forestry), for running the beeline mod without the game.
package forestry.api.core;

import java.util.Collection;

public interface IErrorSource {
    Collection<IError> getErrors();
}
