/* Stand-in for the customer's RemoteAuthSupervisorService session bean (domain.permata.ejb.remote.RemoteAuthSupervisorServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.dto.RoleDTO;
import com.calderex.rcms.domain.pk.UserPK;
import com.calderex.rcms.domain.remote.RoleDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.UserDTOFactoryBusiness;
import com.calderex.rcms.domain.permata.remote.RemoteAuthSupervisorServiceBusiness;

import java.rmi.RemoteException;

/**
 * Stands in for the remote supervisor service: a user one of whose roles grants supervisor
 * functions is registered as a supervisor at the terminal he works at, until he unregisters.
 */
public class RemoteAuthSupervisorServiceBean implements RemoteAuthSupervisorServiceBusiness {

  public boolean registerSpv(String userId, String terminalName) throws RemoteException {
    try {
      Object[] roles = new DTOFactoryBean(UserDTOFactoryBusiness.class).related("Roles", new UserPK(userId));
      for (int i = 0; i < roles.length; i++) {
        if (new DTOFactoryBean(RoleDTOFactoryBusiness.class)
            .related("SupervisorFunctions", ((RoleDTO) roles[i]).createPrimaryKey()).length > 0) {
          Store.get().put(new Supervisor(userId, terminalName));
          return true;
        }
      }
      return false;
    } catch (Exception e) {
      throw new RemoteException("supervisor " + userId, e);
    }
  }

  public void unregisterSpv(String userId, String terminalName) throws RemoteException {
    Supervisor supervisor = (Supervisor) Store.get().find(Supervisor.class, userId);
    if (supervisor != null && supervisor.terminalName.equals(terminalName)) {
      Store.get().remove(Supervisor.class, userId);
    }
  }

  /** a supervisor registered at a terminal */
  public static class Supervisor extends AbstractDTO {
    final String userId;
    final String terminalName;

    Supervisor(String userId, String terminalName) {
      this.userId = userId;
      this.terminalName = terminalName;
    }

    public Object createPrimaryKey() {
      return userId;
    }

    public String schemaName() {
      return "RemoteSupervisor";
    }

    public DTOField[] getFields() {
      return new DTOField[0];
    }
  }
}
