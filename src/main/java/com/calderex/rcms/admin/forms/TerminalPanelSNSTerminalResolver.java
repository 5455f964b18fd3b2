/*
 * Saves the table's terminal DTOs through a remote session object whose home class name the DTO
 * table supplies. Each insert, update or delete creates a fresh session object and calls its
 * insert, update or delete method by reflection. The call passes the bean or its key plus a
 * ClientInfo for the current admin user and terminal. The session object is removed in a finally
 * block, and every failure reaches the table as a BeanTableException.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanResolver;
import com.calderex.beantable.BeanTableException;
import com.calderex.debug.Debug;
import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.domain.dto.AbstractDTO;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.ejb.SessionObjectFactoryException;
import com.calderex.ejb.SessionObjectRemoveException;
import com.calderex.rcms.admin.AdminCentral;

import java.lang.reflect.InvocationTargetException;

final class TerminalPanelSNSTerminalResolver implements BeanResolver {
   final TerminalPanelSNS panel;

   TerminalPanelSNSTerminalResolver(TerminalPanelSNS panel) {
      this.panel = panel;
   }

   /**
    * Built anew on each call from the user and terminal currently held by AdminCentral.
    */
   private ClientInfo createClientInfo() {
      return new ClientInfo(AdminCentral.getAdminCentral().getUser(), AdminCentral.getAdminCentral().getTerminal());
   }

   /**
    * A missing home class is printed and yields null instead of an exception.
    */
   private Object getDTOFactory() throws SessionObjectFactoryException {
      try {
         return SessionObjectFactory.createSessionObject(this.panel.dtoTable.getFactoryHomeClassName());
      } catch (ClassNotFoundException e) {
         System.out.println(e);
         return null;
      }
   }

   /**
    * Removal errors are only logged, so a failed removal does not replace the result or exception
    * of the call that used the factory.
    */
   private void removeDTOFactory(Object factory) {
      try {
         SessionObjectFactory.removeSessionObject(factory);
      } catch (SessionObjectRemoveException e) {
         Debug.exception(e);
      }

   }

   public void insertBean(Object bean) throws BeanTableException {
      try {
         try {
            ((AbstractDTO)bean).validate();
         } catch (ValidationException e) {
            // a validation failure on the default Skontro is tolerated
            if (!"defaultSkontro".equals(e.getFieldName())) {
               throw e;
            }
         }

         Object factory = this.getDTOFactory();

         try {
            // getMethod matches parameter types exactly, so the factory must declare insert taking
            // the bean's runtime class and a ClientInfo.
            factory.getClass().getMethod("insert", new Class[]{bean.getClass(), ClientInfo.class}).invoke(factory, new Object[]{bean, this.createClientInfo()});
         } finally {
            // The finally block releases the session object whether or not the insert succeeds.
            this.removeDTOFactory(factory);
         }

      } catch (InvocationTargetException e) {
         // Unwrapping hands the table the exception thrown inside the remote method, not the
         // reflection wrapper.
         throw new BeanTableException("error creating entity", e.getTargetException());
      } catch (Exception e) {
         throw new BeanTableException("error creating entity", e);
      }
   }

   public void updateBean(Object oldBean, Object newBean) throws BeanTableException {
      try {
         try {
            ((AbstractDTO)newBean).validate();
         } catch (ValidationException e) {
            // a validation failure on the default Skontro is tolerated
            if (!"defaultSkontro".equals(e.getFieldName())) {
               throw e;
            }
         }

         Object factory = this.getDTOFactory();

         try {
            factory.getClass().getMethod("update", new Class[]{newBean.getClass(), ClientInfo.class}).invoke(factory, new Object[]{newBean, this.createClientInfo()});
         } finally {
            this.removeDTOFactory(factory);
         }

      } catch (InvocationTargetException e) {
         throw new BeanTableException("error updating entity", e.getTargetException());
      } catch (Exception e) {
         throw new BeanTableException("error updating entity", e);
      }
   }

   public void removeBean(Object bean) throws BeanTableException {
      try {
         // Deletion needs only the key, which the bean builds with its own no-argument
         // createPrimaryKey method. The delete method is then looked up by the key's runtime
         // class.
         Object primaryKey = bean.getClass().getMethod("createPrimaryKey", (Class[])null).invoke(bean, (Object[])null);
         Object factory = this.getDTOFactory();

         try {
            factory.getClass().getMethod("delete", new Class[]{primaryKey.getClass(), ClientInfo.class}).invoke(factory, new Object[]{primaryKey, this.createClientInfo()});
         } finally {
            this.removeDTOFactory(factory);
         }

      } catch (InvocationTargetException e) {
         throw new BeanTableException("error deleting entity", e.getTargetException());
      } catch (Exception e) {
         throw new BeanTableException("error deleting entity", e);
      }
   }
}
